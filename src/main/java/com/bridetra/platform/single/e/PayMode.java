/*
 * The five payment modes an OrderInfo can carry.
 */
package com.bridetra.platform.single.e;

public enum PayMode
{
	SDK_PAY, SDK_COMPETITION, SDK_DKACCOUNT_UI, SDK_PAY_AND_DKACCOUNT_UI, SDK_PAY_AND_COMPETITION;
}
