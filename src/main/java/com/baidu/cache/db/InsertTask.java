package com.baidu.cache.db;

import android.content.ContentValues;

import com.baidu.music.manager.Job;

class InsertTask extends Job {
	final CacheDbHelper helper;
	private final ContentValues values;

	InsertTask(CacheDbHelper helper, ContentValues values) {
    super();
		this.helper = helper;
		this.values = values;
	}

	@Override
	protected void execute() {
    helper.database.insert("cache", null, this.values);
	}
}
