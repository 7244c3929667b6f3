/*
 * A job that deletes the cache rows whose key equals the single value in keys, using the helper's
 * shared database.
 */
package com.baidu.cache.db;

import com.baidu.music.manager.Job;

class DeleteKeyTask extends Job {
	final CacheDbHelper helper;
	private final String[] keys;

	DeleteKeyTask(CacheDbHelper helper, String[] keys) {
    super();
		this.helper = helper;
		this.keys = keys;
	}

	@Override
	protected void execute() {
    helper.database.delete("cache", "key=?", this.keys);
	}
}
