/*
 * Mutable state of one download attempt; DownloadLogger fills it in and reads it to build the
 * statistics URL.
 */
package com.baidu.music.stats;

import com.baidu.util.LogUtil;

class DownloadRecord {
	
	// 0: 空闲, 1: 连接中, 2: 下载中, 3: 下载完成
	public int state = 0;
	public long startTimeMillis;
	public boolean completed = true;
	/**
	 * Stays at -1 until markConnecting runs; a negative value is sent as an empty st parameter.
	 */
	public long connectTime = -1;
	public long downloadStartTime = 0;
	public long quality = 0;
	public long songId = 0;
	public String singerName = "";
	public String songTitle = "";
	public String albumName = "";
	public String fromSource = "";
	public String fromSource2 = "";
	public String sourceName;
	public long elapsedSeconds;
	
	public DownloadRecord () {
		state = 0;
	}
	
	/**
	 * Stamps both start times with the same instant and moves to state 1.
	 */
	public void markConnecting() {
		long currentTime = System.currentTimeMillis();
		state = 1;
		downloadStartTime = currentTime;
		connectTime = currentTime;
	}
	
	/**
	 * The completed flag is always stored. Only state 2 advances, to 3, and only when completed;
	 * the other states only log.
	 */
	public void finish(boolean completed) {
		
		this.completed = completed;
		if (state == 2) {
			LogUtil.debug("DownloadLog","+++endDlAction,DL_STATE_DL");
			if (completed) {
				state = 3;
			}
		} else if (state == 1) {
			LogUtil.debug("DownloadLog","+++endDlAction,DL_STATE_CONNECT");
		} else {
			LogUtil.debug("DownloadLog","+++endDlAction,DL_STATE_NULL");
		}
	}
	

}
