/*
 * Callback that either receives a CallbackResult through onDataReady or is told of cancellation.
 */
package com.bridetra.platform.single.e;

import com.bridetra.platform.single.l.CallbackResult;

public abstract interface ResultListener
{
	public abstract void onDataReady(CallbackResult callbackResult);
	public abstract void onCancel();
}
