package com.bridetra.platform.single.request;

/**
 * Hears a ranking request's outcome: the parsed record, or the server's state or network code.
 */
public interface ResultCallback
{
	void onSuccess(int what, Object object);

	void onFailure(int what, int resultCode, String response);
}
