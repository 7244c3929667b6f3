/*
 * Loads the nonconsumer item list from the server and mirrors it into the local order repository.
 * queryNonconsumer sends request id 1 unless the stored daily stamp already matches today's.
 * onResponse turns each returned OrderRecord into both an item id and a database row, syncs the
 * rows, then passes the ids to PaymentService's channel callback. Errors and failures are ignored.
 */
package com.bridetra.platform.single.service;

import android.content.ContentValues;
import android.content.Context;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.model.CartRecord;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.PreferenceStore;

import java.util.ArrayList;

public class NonconsumerManager implements RequestCallback
{
	/**
	 * Set by queryNonconsumer before sending, so onResponse opens the repository with that
	 * context.
	 */
	private Context context = null;
	private static NonconsumerManager instance;
	private NonconsumerManager()
	{

	}

	public static synchronized NonconsumerManager getInstance()
	{
		if (instance == null)
			instance = new NonconsumerManager();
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

	// request id 1: queryNonconsumerEquipment
	@Override
	public void onResponse(int requestID, BaseRecord record, int deviceType)
	{
		if (requestID == 1)
		{
			CartRecord cartRecord = (CartRecord) record;
			if (record.getState() == 0) {
				ArrayList<String> items = new ArrayList<String>();
				OrderRepository orderRepository = OrderRepository.getInstance(context);
				ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
				// The loop variable's type makes any element that is not an OrderRecord throw
				// ClassCastException. An empty list still syncs an empty row set and reports an
				// empty id list.
				for(OrderRecord order:(ArrayList<OrderRecord>) cartRecord.getItems())
				{
					items.add(order.getItemId());
					contentValues.add(order.toContentValues());
				}
				orderRepository.syncOrders(contentValues);
				// The callback is optional; when it is null the rows are still synced.
				if (PaymentService.getInstance().channelCallback != null)
				{
					PaymentService.getInstance().channelCallback.onListLoaded(items);
				}
			}
		}
	}

	public void queryNonconsumer(Context context)
	{
		this.context = context;
		String queryLastDate =
				PreferenceStore.getInstance(context).getString("query_nonconsumer");
		// A null stored stamp, as before any value is saved, falls through to sending the request.
		if(queryLastDate!=null && queryLastDate.equals(CommonUtil.getDailyStamp()))
		{
			//今日已经请求过，不再重复请求
		}else
		{
			String payLoad = RequestFactory.getInstance().buildQueryNonconsumer();
			HttpClient.getInstance().sendRequest("https://sdk-api.example/standalone/queryNonconsumerEquipment",
					1, payLoad, this);
		}
	}
}
