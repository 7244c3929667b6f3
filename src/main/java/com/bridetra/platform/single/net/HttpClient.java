/*
 * Sends each request as a UTF-8 JSON POST on its own new thread, reads the whole reply and turns
 * it into the BaseRecord subtype that parse picks by request id. Results reach the RequestCallback
 * through a main-looper Handler, so onResponse and onError run on the main thread; with a null
 * callback nothing is posted. Only HTTP 200 counts as a reply: any other status, I/O failure or
 * reply that isn't JSON goes to onError with ERROR_NETWORK. The singleton keeps no per-request
 * state.
 */
package com.bridetra.platform.single.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.data.CompetitionData;
import com.bridetra.platform.single.model.AmountRecord;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.model.CartRecord;
import com.bridetra.platform.single.model.ChannelListRecord;
import com.bridetra.platform.single.model.CountRecord;
import com.bridetra.platform.single.model.DefaultRecord;
import com.bridetra.platform.single.model.IndexRecord;
import com.bridetra.platform.single.model.InfoRecord;
import com.bridetra.platform.single.model.OrderDetailRecord;
import com.bridetra.platform.single.model.ResultRecord;
import com.bridetra.platform.single.service.OrderRecord;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a request's JSON text on a background thread and hands the reply, parsed into the record
 * class of its request id, to the callback on the main thread. When the system property
 * guesssongs.server is set, every request goes to that base, keeping the URL's path and query.
 */
public class HttpClient
{
	/**
	 * The error code onError gets for every failure, whatever its cause.
	 */
	public static final int ERROR_NETWORK = 1001;
	private static HttpClient instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Created on first use; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized HttpClient getInstance()
	{
		if (instance == null)
			instance = new HttpClient();
		return instance;
	}

	public void sendRequest(final String url, final int requestId, final String body, final RequestCallback callback)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Stays 0 when the failure comes before a response code is read, so onError then
				// reports status 0.
				int status = 0;
				try
				{
					String base = System.getProperty("guesssongs.server");
					URL target = new URL(url);
					if (base != null && !base.isEmpty())
						target = new URL(base + target.getFile());
					HttpURLConnection connection = (HttpURLConnection) target.openConnection();
					// 10 seconds to connect and 15 to read; a timeout throws and ends in onError.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(15000);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = connection.getOutputStream();
					// A null body sends an empty payload instead of failing.
					out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
					out.close();
					status = connection.getResponseCode();
					// A non-200 status is turned into an exception so it takes the error path,
					// while status keeps the code for onError.
					if (status != HttpURLConnection.HTTP_OK)
						throw new java.io.IOException("HTTP " + status);
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					// Reads until read reports end of stream with -1.
					while ((n = in.read(buffer)) > 0)
						reply.write(buffer, 0, n);
					in.close();
					// Parsing runs on the background thread; a reply that isn't a JSON object
					// throws here and is reported through onError.
					final BaseRecord record = parse(requestId, new JSONObject(reply.toString("UTF-8")));
					// Copied into a final local because the Runnable can't capture status, which
					// is reassigned.
					final int code = status;
					post(callback, new Runnable()
					{
						@Override
						public void run()
						{
							callback.onResponse(requestId, record, code);
						}
					});
				} catch (final Exception e)
				{
					// The status read before the failure, or 0 if none was read.
					final int code = status;
					post(callback, new Runnable()
					{
						@Override
						public void run()
						{
							callback.onError(requestId, code, ERROR_NETWORK, e.toString());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Without a callback the result is dropped; the request itself was still sent.
	 */
	private void post(RequestCallback callback, Runnable runnable)
	{
		if (callback != null)
			handler.post(runnable);
	}

	/**
	 * Request ids: 1 queryNonconsumerEquipment, 2 queryPayChannel, 3 makeOrder, 4 queryOrderById,
	 * 6 recordGameTimes, 10 initEntrance, 11 joinCompetition, 20 uploadScore, 21 completeNickname,
	 * 31 initEntranceNoCompete.
	 */
	static BaseRecord parse(int requestId, JSONObject json) throws Exception
	{
		BaseRecord record;
		switch (requestId)
		{
			case 1:
				CartRecord cart = new CartRecord();
				JSONArray items = json.optJSONArray("items");
				// Unlike the other cases, getJSONObject throws on an entry that isn't an object,
				// which fails the whole request.
				for (int i = 0; items != null && i < items.length(); i++)
					cart.getItems().add(new OrderRecord(items.getJSONObject(i)));
				record = cart;
				break;
			case 2:
				// A reply without paychannels is swapped for an object holding an empty list, so
				// ChannelListRecord always finds the key; the reply's other fields are not passed
				// to it in that case.
				record = new ChannelListRecord(json.has("paychannels") ? json : new JSONObject().put("paychannels", new JSONArray()));
				break;
			case 3:
				AmountRecord amount = new AmountRecord();
				amount.setAmount(json.optInt("amount"));
				record = amount;
				break;
			case 4:
				ResultRecord result = new ResultRecord();
				result.setCode(json.optInt("code"));
				result.setMessage(json.optString("message"));
				record = result;
				break;
			case 10:
			// Entrance and join replies share InfoRecord; info stays unset when the key is absent.
			case 11:
				InfoRecord info = new InfoRecord();
				if (json.has("info"))
					info.setInfo(new CompetitionData(json.getJSONObject("info")));
				info.setTimeText(json.optString("time"));
				record = info;
				break;
			case 20:
				IndexRecord index = new IndexRecord();
				index.setIndex(json.optInt("index"));
				record = index;
				break;
			case 21:
				CountRecord count = new CountRecord();
				count.setCount(json.optInt("count"));
				record = count;
				break;
			case 31:
				OrderDetailRecord order = new OrderDetailRecord();
				order.setOrderId(json.optString("orderid"));
				order.setItemId(json.optString("itemid"));
				order.setItemName(json.optString("itemname"));
				order.setChannel(json.optString("channel"));
				order.setPrice(json.optInt("price"));
				order.setAmount(json.optInt("amount"));
				order.setDescription(json.optString("desc"));
				order.setTimeText(json.optString("time"));
				record = order;
				break;
			// Ids without a case, such as 6, get a DefaultRecord that holds only the common fields
			// below.
			default:
				record = new DefaultRecord();
		}
		// state defaults to -1 when missing, so a reply without it never reads as state 0, which
		// RequestManager treats as success.
		record.setState(json.optInt("state", -1));
		record.setLabel(json.optString("label"));
		record.setDetail(json.optString("detail"));
		return record;
	}
}
