package com.bridetra.platform.single.l;

import org.json.JSONObject;

/**
 * A server and role of the game that scores are uploaded for.
 */
public class RoleInfo
{
	private final String serverId;
	private final String roleId;

	public RoleInfo(JSONObject json)
	{
		serverId = json.optString("server_id");
		roleId = json.optString("role_id");
	}

	public String getServerId()
	{
		return serverId;
	}

	public String getRoleId()
	{
		return roleId;
	}
}
