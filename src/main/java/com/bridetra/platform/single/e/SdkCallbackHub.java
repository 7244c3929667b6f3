/*
 * Static relay that forwards start, progress, status and end events to one SdkEventListener shared
 * by all callers. Each notify method does nothing until setListener stores a non-null listener. A
 * later setListener replaces the earlier listener, and passing null turns the relay off again.
 */
package com.bridetra.platform.single.e;

public class SdkCallbackHub
{
	private static SdkEventListener listener;
	
	public static void notifyStart()
	{
		if (listener != null)
		{
			listener.onStart();
		}
	}
	
	public static void notifyProgress(int progress)
	{
		if (listener != null)
		{
			listener.onProgress(progress);
		}
	}
	
	public static void notifyStatus(int callbackId, int statusCode, int errorCode)
	{
		if (listener != null)
		{
			listener.onStatus(callbackId, statusCode, errorCode);
		}
	}

	public static void setListener(SdkEventListener listener)
	{
		SdkCallbackHub.listener = listener;
	}
	public static void notifyEnd(int resultCode)
	{
		if(listener != null)
		{
			listener.onEnd(resultCode);
		}
	}
	
}
