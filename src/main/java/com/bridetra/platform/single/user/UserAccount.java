package com.bridetra.platform.single.user;

/**
 * The user the ranking requests are made for; empty fields while none is stored.
 */
public class UserAccount
{
	private final String userId;
	private final String token;
	private final String nickname;

	public UserAccount(String userId, String token, String nickname)
	{
		this.userId = userId;
		this.token = token;
		this.nickname = nickname;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getToken()
	{
		return token;
	}

	public String getNickname()
	{
		return nickname;
	}
}
