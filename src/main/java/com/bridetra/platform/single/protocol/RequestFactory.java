/*
 * Builds each request body as JSON text: the static json helper takes alternating keys and values,
 * and the build methods only choose keys and order. Values keep their Java types, so price travels
 * as a string while compete is a JSON boolean. The singleton keeps no state.
 */
package com.bridetra.platform.single.protocol;

import com.bridetra.platform.single.service.PayItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON text of each request the SDK sends to its server.
 */
public class RequestFactory
{
	private static RequestFactory instance;

	public static synchronized RequestFactory getInstance()
	{
		if (instance == null)
			instance = new RequestFactory();
		return instance;
	}

	/** A JSON object of the given key and value pairs. */
	public static JSONObject json(Object... pairs)
	{
		JSONObject object = new JSONObject();
		try
		{
			// Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException at
			// the last key, and a key that isn't a String throws ClassCastException.
			for (int i = 0; i < pairs.length; i += 2)
				object.put((String) pairs[i], pairs[i + 1]);
		} catch (JSONException e)
		{
			// A JSONException, such as for a NaN number, is rethrown unchecked so callers need no
			// try block.
			throw new IllegalArgumentException(e);
		}
		return object;
	}

	public String buildMakeOrderRequest(String channel, String orderId, String price, String itemId, String callbackUrl, String desc)
	{
		return json("channel", channel, "orderid", orderId, "price", price, "itemid", itemId, "callbackurl", callbackUrl,
				"desc", desc).toString();
	}

	public String buildMerchantOrderRequest(String channel, String orderId, String merId, String price, String itemId, String callbackUrl, String desc)
	{
		return json("channel", channel, "orderid", orderId, "merid", merId, "price", price, "itemid", itemId,
				"callbackurl", callbackUrl, "desc", desc).toString();
	}

	public String buildQueryOrderRequest(String orderId)
	{
		return json("orderid", orderId).toString();
	}

	public String buildEntrance(String userId, String token)
	{
		return json("userid", userId, "token", token).toString();
	}

	public String buildEntranceNoCompete(String userId, String token)
	{
		return json("userid", userId, "token", token, "compete", false).toString();
	}

	/** The play-time rows, read into PayItems as date, duration and version. */
	public String buildRecordGameTimes(ArrayList<PayItem> records)
	{
		JSONArray array = new JSONArray();
		for (PayItem item : records)
			array.put(json("date", item.getChannelName(), "duration", item.getAmount(), "version", item.getCode()));
		return json("records", array).toString();
	}

	public String buildQueryNonconsumer()
	{
		return new JSONObject().toString();
	}

	public String buildQueryPayChannel()
	{
		return new JSONObject().toString();
	}
}
