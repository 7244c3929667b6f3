/*
 * Reads the download directory from the default shared preferences and falls back to ConfigStore's
 * download path when the preference is unset. A lazily created singleton is available through
 * getInstance, although the constructor is public too.
 */
package com.baidu.music.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class DownloadSettings {
		
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private static DownloadSettings instance;
	
	/**
	 * Computed once, when the class loads.
	 */
	public static final String defaultDownloadDir = ConfigStore.getDownloadDirectory();
	
	private ArrayList listeners = new ArrayList();
	
	public DownloadSettings(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();
	}
	
	public static synchronized DownloadSettings getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadSettings(context);
		}
		return instance;
	}
	
	public String getDownloadDirectory() {
		return prefs.getString("download_directory", defaultDownloadDir);
	}
	
}
