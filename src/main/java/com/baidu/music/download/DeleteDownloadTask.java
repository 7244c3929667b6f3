/*
 * Queued job that deletes the download row of one song id when the job pool runs it. It reads
 * DownloadController.appContext, so the controller must already exist.
 */
package com.baidu.music.download;

import com.baidu.music.download.db.DownloadContract;
import com.baidu.music.download.db.DownloadDatabaseHelper;
import com.baidu.music.manager.Job;

class DeleteDownloadTask extends Job {

	private final long songId;
	final DownloadController controller;

	DeleteDownloadTask(DownloadController downloadController,
			long songId) {
		this.controller = downloadController;
		this.songId = songId;
	}

	@Override
	protected void execute() {
		DownloadDatabaseHelper.getInstance(DownloadController.appContext, "TingMp3DB.db", 1).delete(
				DownloadContract.getContentUri(),
				"song_id = " + this.songId, null);
	}

}
