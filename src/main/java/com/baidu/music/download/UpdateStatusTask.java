/*
 * Queued job that writes its values to every download row matching its where clause when the job
 * pool runs it. It reads DownloadController.appContext, so the controller must exist first.
 */
package com.baidu.music.download;

import android.content.ContentValues;

import com.baidu.music.download.db.DownloadContract;
import com.baidu.music.download.db.DownloadDatabaseHelper;
import com.baidu.music.manager.Job;

class UpdateStatusTask extends Job {

	private final String whereClause;
	private final ContentValues values;

	UpdateStatusTask(ContentValues values, String where) {
		this.values = values;
		this.whereClause = where;
	}

	@Override
	protected void execute() {
		DownloadDatabaseHelper.getInstance(DownloadController.appContext, "TingMp3DB.db", 1).update(
				DownloadContract.getContentUri(), this.values, whereClause, null);
	}

}
