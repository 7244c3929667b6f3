/*
 * Public entry point for downloads: one shared instance wraps DownloadController. Each call checks
 * the song id with ApiResult.isValidId and silently ignores invalid ids. Building the instance
 * runs initDatabase, so the controller's thread manager exists before any download is added.
 */
package com.baidu.music.download;

import android.content.Context;

import com.baidu.music.model.ApiResult;
import com.baidu.util.LogUtil;

public class DownloadManager {

	private DownloadController controller;
	/**
	 * volatile lets the unlocked check in getInstance see a fully built instance.
	 */
	private static volatile DownloadManager instance;
	private static String tag = DownloadManager.class.getSimpleName();

	protected DownloadManager(Context context) {
		this.controller = DownloadController.getInstance(context);
		controller.initDatabase();
	}

	/**
	 * Double-checked locking: only the first call builds the instance, and its context is the one
	 * kept.
	 */
	public static DownloadManager getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (DownloadManager.class) {
			if (instance == null) {
				instance = new DownloadManager(context);
			}
			return instance;
		}
	}

	private void addDownloadInternal(long musicId, boolean isHD, boolean isLossless) {
		LogUtil.debug(tag, "in addDownload musicId = " + musicId + " isHD = "
				+ isHD +" isLossless = " +isLossless);
		if (!ApiResult.isValidId(musicId)) {
			return;
		}
		controller.addDownload(musicId, isHD, isLossless);
	}

	public void removeDownload(long musicId){
		LogUtil.debug(tag, "in deleteDownload musicId = " + musicId);
		if (!ApiResult.isValidId(musicId)) {
			return;
		}
		controller.removeDownload(musicId);
	}

	public void addListener(long musicId, DownloadListener listener) {
		LogUtil.debug(tag, "in addListener musicId =" + musicId);
		if (!ApiResult.isValidId(musicId)) {
			return;
		}
		if (listener == null) {
			return;
		}
		controller.addListener(musicId, listener);
	}

	/**
	 * Always passes false for lossless.
	 */
	public void addDownload(long musicId, boolean isHD) {
		addDownloadInternal(musicId, isHD, false);
	}

	/**
	 * Only paths prepared after this call use the new directory.
	 */
	public void setDownloadDir(String downloadDir) {
		DownloadPaths.setDownloadDir(downloadDir);
	}
}
