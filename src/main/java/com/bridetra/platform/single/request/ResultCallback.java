package com.bridetra.platform.single.request;

/**
 * Hears a ranking request's outcome: the parsed record, or the server's state or network code.
 */
public interface ResultCallback
{
	void onSuccess(int requestId, Object object);

	void onFailure(int requestId, int resultCode, String message);
}
