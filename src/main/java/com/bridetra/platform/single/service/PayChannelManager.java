/*
 * Refreshes the stored list of payment channels from the server. refresh hands the repository a
 * null list, then sends request id 2 when the stored daily stamp differs from today's. onResponse
 * saves the returned PayChannel list when the server reports state 0; errors and failures are
 * ignored.
 */
package com.bridetra.platform.single.service;

import android.content.Context;

import com.bridetra.platform.single.f.ChannelRepository;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.model.ChannelListRecord;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.PreferenceStore;

import java.util.ArrayList;

public class PayChannelManager implements RequestCallback
{
	private Context context = null;
	private static PayChannelManager instance;

	private PayChannelManager()
	{

	}

	public static synchronized PayChannelManager getInstance()
	{
		if (instance == null)
			instance = new PayChannelManager();
		return instance;
	}

	@Override
	public void onError(int requestID, int statusCode, int errorCode, String message)
	{
	}

	@Override
	public void onFailure(RequestError error, int requestID)
	{
	}

	@Override
	public void onProgress(long transferred, long total, int requestID)
	{
	}

	// request id 2: queryPayChannel
	@Override
	public void onResponse(int requestID, BaseRecord record, int statusCode)
	{
		if (requestID == 2)
		{
			ChannelListRecord channelRecord = (ChannelListRecord) record;
			// A non-zero state leaves the repository as refresh left it.
			if (record.getState() == 0) {
				ArrayList<PayChannel> channels = channelRecord.getChannels();
				ChannelRepository.getInstance(context).saveChannels(channels);
			}
		}
	}

	public void refresh(Context context)
	{
		// This null save runs on every refresh, whether or not a request is sent afterwards.
		ChannelRepository.getInstance(context).saveChannels(null);
		this.context = context;
		// Calling equals on today's stamp keeps a missing stored value from throwing; null simply
		// counts as different and triggers the request.
		if (!CommonUtil.getDailyStamp().equals(PreferenceStore.getInstance(context).getString("refresh_paychannel_amount")))
		{
			String payLoad = RequestFactory.getInstance().buildQueryPayChannel();
			HttpClient.getInstance().sendRequest("https://sdk-api.example/standalone/queryPayChannel",
					2, payLoad, this);
		}

	}
}
