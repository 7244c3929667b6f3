/*
 * A job that deletes the cache rows matching a where clause built by the helper, passed with no
 * bound arguments.
 */
package com.baidu.cache.db;

import com.baidu.music.manager.Job;

class DeleteWhereTask extends Job {
	final CacheDbHelper helper;
	private final String whereClause;

	DeleteWhereTask(CacheDbHelper helper, String whereClause) {
    super();
		this.helper = helper;
		this.whereClause = whereClause;
	}

	@Override
	protected void execute() {
    helper.database.delete("cache", this.whereClause, null);
	}
}
