package com.baidu.music.download;

/**
 * showCode values come from notifyDataChanged, for example 201, 491, 500, 601 and 602.
 */
public interface DownloadListener {
	
	/**
	 * 下载数据变化，包括下载成功和下载失败
	 * @param songId
	 * @param showCode
	 */
	public void onDataChanged(long songId, int showCode);
	
	/**
	 * 下载进度变化
	 * @param songId
	 * @param currentBytes
	 * @param totalBytes
	 */
	public void onProgressChanged(long songId, long currentBytes, long totalBytes);
	
}
