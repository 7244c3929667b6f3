package com.bridetra.platform.single.net;

import com.bridetra.platform.single.model.BaseRecord;

/**
 * Hears the outcome of an HttpClient request, on the main thread.
 */
public interface RequestCallback
{
	/** The request could not be made or the server answered with an HTTP error. */
	void onError(int requestId, int statusCode, int errorCode, String message);

	/** The reply, parsed into the record class of the request id. */
	void onResponse(int requestId, BaseRecord record, int statusCode);

	void onProgress(long transferred, long total, int requestId);

	void onFailure(RequestError error, int requestId);
}
