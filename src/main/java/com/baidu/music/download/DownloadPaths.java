/*
 * Holds the download directory and a check for HTTP error codes.
 */
package com.baidu.music.download;

import com.baidu.music.data.ConfigStore;

import java.io.File;

class DownloadPaths {

	public static final String separator = File.separator;
	
	public static String downloadDir = ConfigStore.getDownloadDirectory();
	/**
	 * Built once from the initial directory, so setDownloadDir does not change it.
	 */
	public static final File downloadDirFile = new File(DownloadPaths.downloadDir);

	public static void setDownloadDir(String downloadDirectory) {
		downloadDir = downloadDirectory;
	}
	
	/**
	 * True for 400 through 599: 404 gives true, 600 false.
	 */
	public static boolean isHttpError(int responseCode) {
		return responseCode >= 400 && responseCode < 600;
	}
}
