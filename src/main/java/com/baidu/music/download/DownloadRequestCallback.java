/*
 * Finishes a new download once song details arrive. An unusable reply is reported to the listener
 * as a code; otherwise the DownloadInfo is filled. Then, in order, it is registered with the
 * thread manager, prepareDownload inserts its row, and only then is it queued and started.
 */
package com.baidu.music.download;

import com.baidu.music.data.SongUtils;
import com.baidu.music.model.ApiResult;
import com.baidu.music.model.SongFile;
import com.baidu.music.songinfo.SongInfoCallback;
import com.baidu.util.LogUtil;
import com.baidu.util.StringUtils;

class DownloadRequestCallback implements SongInfoCallback {

	final DownloadController controller;
	private final boolean lossless;
	private final boolean hd;
	private DownloadInfo downloadInfo;

	DownloadRequestCallback(DownloadController downloadController,
			DownloadInfo downloadInfo, boolean isLossless, boolean isHD) {
		this.controller = downloadController;
		this.lossless = isLossless;
		this.hd = isHD;
		this.downloadInfo = downloadInfo;
	}

	@Override
	public void onSongInfo(ApiResult data) {
		if (data == null) {
			LogUtil.debug("DownloadController", "onGet music is null ");
			this.controller.notifyDataChanged(downloadInfo, 500);
			return;
		}
		// A missing resource type or type "3" is reported as 601.
		if (data.resourceType == null || "3".equals(data.resourceType)) {
			this.controller.notifyDataChanged(downloadInfo, 601);
			return;
		}
		// Error 22009 on a lossless request is reported as 602; other error codes carry on.
		if ((this.lossless) && (data.getErrorCode() == 22009)) {
			LogUtil.debug("DownloadController",
							"sorry, you don't have the authority to download  the lossless music");
			this.controller.notifyDataChanged(downloadInfo, 602);
			return;
		}
		downloadInfo.songInfo = data;
		SongFile song = SongUtils.pickSong(data.getSongFiles(), this.hd, this.lossless);
		// No matching file, or a blank url including the text "null", is reported as 500.
		if (song == null || StringUtils.isBlank(song.url)) {
			this.controller.notifyDataChanged(downloadInfo, 500);
			return;
		}
		downloadInfo.url = song.url;
		// A missing or unreadable fileSize gives -1, the unknown size; the response's length sets it.
		try {
			downloadInfo.totalBytes = Long.parseLong(song.fileSize);
		} catch (NumberFormatException e) {
			downloadInfo.totalBytes = -1L;
		}
		downloadInfo.postFix = song.format;

		this.controller.threadManager.addInfo(downloadInfo);
		// Must follow the songInfo assignment, since prepareDownload returns early without it.
		this.controller.prepareDownload(downloadInfo);
		this.controller.threadManager.addPending(downloadInfo);
		this.controller.threadManager.chooseToStart();
	}
}
