/*
 * Uploads locally recorded game-time records to the server at most once per calendar day.
 * uploadGameTimes compares the stored last upload date with today and sends the unuploaded records
 * under request id 6. onResponse moves the date forward and marks the records uploaded only when
 * the server reports state 0; errors and failures leave both untouched, so a later call retries.
 */
package com.bridetra.platform.single.service;

import android.content.Context;

import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.PreferenceStore;

import java.util.ArrayList;

public class GameTimesManager implements RequestCallback
{
	/**
	 * Static and set by each uploadGameTimes call, so onResponse works with the context of the
	 * latest upload.
	 */
	private static Context context = null;
	private static GameTimesManager instance;
	private GameTimesManager()
	{

	}

	public static synchronized GameTimesManager getInstance()
	{
		if (instance == null)
			instance = new GameTimesManager();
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

	// request id 6: recordGameTimes
	@Override
	public void onResponse(int requestID, BaseRecord record, int statusCode)
	{
		if (requestID == 6)
		{
			if (record.getState() == 0) {
				PreferenceStore.getInstance(context).putString(
						"online_last_date", CommonUtil.getTodayDate());
				OrderRepository.getInstance(context).markUploaded();
			}
		}
	}

	public void uploadGameTimes(Context context)
	{
		GameTimesManager.context = context;
		String lastDate = PreferenceStore.getInstance(context).getString("online_last_date");
		// The first call ever only stamps today and uploads nothing, so uploading begins on a
		// later day.
		if(lastDate == null || "".equals(lastDate)){
			PreferenceStore.getInstance(context).putString(
					"online_last_date", CommonUtil.getTodayDate());
			return;
		}
		if(lastDate.equals(CommonUtil.getTodayDate()))
		{
			return;
		}
		ArrayList records = OrderRepository.getInstance(context).getUnuploadedRecords();
		// A null or empty list sends no request and leaves the date unchanged, so the same checks
		// repeat on each call that day.
		if (records!=null && records.size()>0)
		{
			String payLoad = RequestFactory.getInstance().buildRecordGameTimes(records);
			HttpClient.getInstance().sendRequest("https://sdk-api.example/standalone/recordGameTimes",
					6, payLoad, this);
		}
	}
}
