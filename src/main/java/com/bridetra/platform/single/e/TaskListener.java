/*
 * Serializable callback for a task's lifecycle: start, a CallbackResult, and stop.
 */
package com.bridetra.platform.single.e;

import java.io.Serializable;

import com.bridetra.platform.single.l.CallbackResult;

public interface TaskListener extends Serializable
{
	public abstract void onStart();
	
	public abstract void onResult(CallbackResult callbackResult);

	public abstract void onStop();
}
