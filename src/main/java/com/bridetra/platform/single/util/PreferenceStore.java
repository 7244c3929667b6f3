package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences. Every value is kept as text, so a key written with putInt reads back
 * with getString.
 */
public class PreferenceStore
{
	private static PreferenceStore instance;
	private SharedPreferences preferences;

	private PreferenceStore(Context context)
	{
		preferences = context.getSharedPreferences("dk_preferences", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceStore getInstance(Context context)
	{
		instance = new PreferenceStore(context.getApplicationContext());
		return instance;
	}

	public String getString(String key)
	{
		return preferences.getString(key, "");
	}

	public void putString(String key, String value)
	{
		preferences.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value)
	{
		putString(key, String.valueOf(value));
	}

	public void put(String key, String value)
	{
		putString(key, value);
	}
}
