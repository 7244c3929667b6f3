/*
 * Holds the user's standing in the competition, read once from a JSON reply. Missing keys become 0
 * or empty strings, and a missing roles array leaves the role list empty.
 */
package com.bridetra.platform.single.l;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's standing in the competition: rank level 1 ranked, 3 may join.
 */
public class CallbackResult
{
	private final int rankLevel;
	private final String rankTitle;
	private final String bestDesc;
	private final String gameId;
	private final List<RoleInfo> roles = new ArrayList<RoleInfo>();

	public CallbackResult(JSONObject json)
	{
		rankLevel = json.optInt("rank_level");
		rankTitle = json.optString("rank_title");
		bestDesc = json.optString("best_desc");
		gameId = json.optString("game_id");
		JSONArray array = json.optJSONArray("roles");
		for (int i = 0; array != null && i < array.length(); i++)
			roles.add(new RoleInfo(array.optJSONObject(i)));
	}

	public int getRankLevel()
	{
		return rankLevel;
	}

	public String getRankTitle()
	{
		return rankTitle;
	}

	public String getBestDesc()
	{
		return bestDesc;
	}

	public String getGameId()
	{
		return gameId;
	}

	public List<RoleInfo> getRoles()
	{
		// Returns the list itself, so changes a caller makes to it show in this result.
		return roles;
	}
}
