/*
 * Reads the competition entrance JSON: the standing under "rank_info", the order under "order",
 * and the rule and rank fields at the top level. Missing values come back as empty objects, "" or
 * 0, not null.
 */
package com.bridetra.platform.single.data;

import com.bridetra.platform.single.entity.ChargeRecord;
import com.bridetra.platform.single.l.CallbackResult;

import org.json.JSONObject;

/**
 * The competition entrance: the user's standing, the rules and the order that carries the user.
 */
public class CompetitionData
{
	private final JSONObject json;
	private final CallbackResult rankInfo;

	public CompetitionData(JSONObject json)
	{
		this.json = json;
		JSONObject rank = json.optJSONObject("rank_info");
		// Built once here; a missing "rank_info" yields a result over an empty object.
		rankInfo = new CallbackResult(rank == null ? new JSONObject() : rank);
	}

	public ChargeRecord getChargeRecord()
	{
		// The record is rebuilt on each call, so changing one returned record leaves later ones
		// untouched.
		JSONObject order = json.optJSONObject("order");
		if (order == null)
			order = new JSONObject();
		ChargeRecord record = new ChargeRecord(order.optString("orderid"), order.optString("itemid"),
				order.optString("itemname"), order.optString("channel"), order.optInt("price"),
				order.optInt("amount"), order.optString("desc"));
		// User id and token come from the order object, "" when absent.
		record.setUser(order.optString("userid"), order.optString("token"));
		return record;
	}

	public CallbackResult getRankInfo()
	{
		return rankInfo;
	}

	public String getRankRule()
	{
		return json.optString("rank_rule");
	}

	public String getRankNumber()
	{
		return json.optString("rank_number");
	}

	public String getBestValue()
	{
		return json.optString("best_value");
	}

	public int getRankType()
	{
		return json.optInt("rank_type");
	}

	public String getRankName()
	{
		return json.optString("rank_name");
	}
}
