/*
 * Receives the events relayed by SdkCallbackHub: start, progress, status codes and a final result
 * code.
 */
package com.bridetra.platform.single.e;

public interface SdkEventListener
{
	//回调开始
	public abstract void onStart();
	
	//进度
	public abstract void onProgress(int progress);
	
	public abstract void onStatus(int callbackId, int statusCode, int errorCode);
	
	//回调结束
	public abstract void onEnd(int resultCode);
}
