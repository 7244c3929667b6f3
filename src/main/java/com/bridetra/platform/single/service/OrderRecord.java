/*
 * Holds one order parsed from JSON and turns it into database values, keeping the key names except
 * that ordertime becomes order_time.
 */
package com.bridetra.platform.single.service;

import android.content.ContentValues;

import org.json.JSONObject;

public class OrderRecord
{
	public String orderId;
	public String itemId;
	public String orderTime;
	public OrderRecord(JSONObject object)
	{
		// Keys are read in order, so a missing one stops parsing and leaves that field and the
		// later ones null.
		try
		{
			orderId = object.getString("orderid");
			itemId = object.getString("itemid");
			orderTime = object.getString("ordertime");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("orderid",orderId);
		values.put("itemid",itemId);
		values.put("order_time",orderTime);
		return values;
	}
	public String getItemId()
	{
		return itemId;
	}
}
