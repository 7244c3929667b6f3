/*
 * Sends the three ranking requests through HttpClient and turns its RequestCallback into the
 * simpler ResultCallback. A reply whose state is 0 is a success carrying the parsed record; any
 * other state becomes a failure with that state as code and the reply's detail as message. A
 * transport failure passes on HttpClient's error code instead. Request ids 11, 20 and 21 choose
 * the record class that HttpClient.parse builds.
 */
package com.bridetra.platform.single.request;

import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;

import static com.bridetra.platform.single.protocol.RequestFactory.json;

/**
 * The ranking requests: join the competition, upload a score, set the nickname.
 */
public class RequestManager
{
	private static RequestManager instance;

	public static synchronized RequestManager getInstance()
	{
		if (instance == null)
			instance = new RequestManager();
		return instance;
	}

	/** Replies an InfoRecord with the user's new standing. */
	public void joinCompetition(String userId, String token, String gameId, ResultCallback callback)
	{
		// Id 11 makes parse build an InfoRecord.
		send("https://sdk-api.example/standalone/joinCompetition", 11,
				json("userid", userId, "token", token, "gameid", gameId).toString(), callback);
	}

	/** Replies an IndexRecord with the user's rank. */
	public void uploadScore(String userId, String token, int score, String gameId, String serverId, int rankType,
			String roleId, String roleName, ResultCallback callback)
	{
		// Score and rank type travel as JSON numbers, the ids and names as strings.
		send("https://sdk-api.example/standalone/uploadScore", 20, json("userid", userId, "token", token, "score", score,
				"gameid", gameId, "serverid", serverId, "ranktype", rankType, "roleid", roleId, "rolename", roleName)
				.toString(), callback);
	}

	/** Replies a CountRecord with the user's rank; a failing state is the error code. */
	public void completeNickname(String userId, String token, String nickName, String gameId, String serverId,
			int rankType, String extra, String roleId, String roleName, ResultCallback callback)
	{
		send("https://sdk-api.example/standalone/completeNickname", 21, json("userid", userId, "token", token,
				"nickname", nickName, "gameid", gameId, "serverid", serverId, "ranktype", rankType, "extra", extra,
				"roleid", roleId, "rolename", roleName).toString(), callback);
	}

	private void send(String url, int requestId, String body, final ResultCallback callback)
	{
		HttpClient.getInstance().sendRequest(url, requestId, body, new RequestCallback()
		{
			@Override
			public void onError(int requestId, int statusCode, int errorCode, String message)
			{
				// The HTTP status is dropped; callers see only errorCode, which HttpClient always
				// sets to ERROR_NETWORK.
				callback.onFailure(requestId, errorCode, message);
			}

			@Override
			public void onResponse(int requestId, BaseRecord record, int statusCode)
			{
				// parse sets a missing state to -1, so a reply without one fails with code -1.
				if (record.getState() == 0)
					callback.onSuccess(requestId, record);
				else
					callback.onFailure(requestId, record.getState(), record.getDetail());
			}

			// HttpClient calls only onResponse and onError, so these two stay empty.
			@Override
			public void onProgress(long transferred, long total, int requestId)
			{
			}

			@Override
			public void onFailure(RequestError error, int requestId)
			{
			}
		});
	}
}
