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
    // The old row goes in the same job: a separate delete job could run after this one on another thread.
    helper.database.delete("cache", "key=?", new String[] { values.getAsString("key") });
    helper.database.insert("cache", null, this.values);
	}
}
