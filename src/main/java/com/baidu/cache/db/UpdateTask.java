/*
 * A job that writes the given column values to the cache row whose key equals the single value in
 * whereArgs. No rows change when the key is absent.
 */
package com.baidu.cache.db;

import android.content.ContentValues;

import com.baidu.music.manager.Job;

class UpdateTask extends Job {
	final CacheDbHelper helper;
	private final ContentValues values;
	private final String[] whereArgs;

	UpdateTask(CacheDbHelper helper, ContentValues values, String[] whereArgs) {
    super();
		this.helper = helper;
		this.values = values;
		this.whereArgs = whereArgs;
	}

	@Override
	protected void execute() {
    helper.database.update("cache", this.values, "key=?", this.whereArgs);
	}
}
