/*
 * Pairs an error code with its message, in the form RequestCallback.onFailure takes.
 */
package com.bridetra.platform.single.net;

public class RequestError
{
	public final int code;
	public final String message;

	public RequestError(int code, String message)
	{
		this.code = code;
		this.message = message;
	}
}
