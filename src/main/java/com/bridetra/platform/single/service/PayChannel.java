/*
 * Describes one payment channel and its billing points, built either from a database cursor or
 * from a JSON object. Both constructors read the same six fields, then parse the amounts JSON
 * array into amountMap, keyed by each point's amount string, so lookups go by amount.
 */
package com.bridetra.platform.single.service;

import android.database.Cursor;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayChannel {
	public String operator;
	public String amounts;
	public String channelName;
	public String isValid;
	public String validStart;
	public String validEnd;
	public HashMap amountMap = new HashMap();
	
	public PayChannel(Cursor cursor){
		// Column order is operator, channel name, amounts, validity, start, end; amounts sits at
		// index 2 and the name at index 1.
		operator = cursor.getString(0);
		amounts = cursor.getString(2);
		channelName = cursor.getString(1);
		isValid = cursor.getString(3);
		validStart = cursor.getString(4);
		validEnd = cursor.getString(5);
		try {
			JSONArray item = new JSONArray(amounts);
			for (int i = 0; i < item.length(); i++) {
				PayAmount amount = new PayAmount();
				JSONObject amountItem = item.getJSONObject(i);
				String payAmount = amountItem.getString("amount");
				amount.setAmount(payAmount);
				amount.setCode(amountItem.getString("code"));
				amount.setDest(amountItem.getString("dest"));
				// A repeated amount replaces the earlier PayAmount; a parse error stops the loop
				// and keeps the entries already added.
				amountMap.put(payAmount, amount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PayChannel(String jsonText) {
		try {
			JSONObject item = new JSONObject(jsonText);
			operator = item.getString("operator");
			amounts = item.getString("amounts");
			channelName = item.getString("channel_name");
			isValid = item.getString("isvalid");
			validStart = item.getString("valid_start");
			validEnd = item.getString("valid_end");
			JSONArray amountArray = new JSONArray(amounts);
			for(int i = 0; i < amountArray.length(); i++){
				PayAmount amount = new PayAmount();
				JSONObject amountItem = amountArray.getJSONObject(i);
				String payAmount = amountItem.getString("amount");
				amount.setAmount(payAmount);
				amount.setCode(amountItem.getString("code"));
				amount.setDest(amountItem.getString("dest"));
				amountMap.put(payAmount, amount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
