package com.bridetra.platform.single.g;

/**
 * Whether an item has a paid (status 3) order.
 */
public enum PayStatus
{
	UNPAID, PAID
}
