/*
 * A background job that empties CacheManager's map of recently read entries and queues a database
 * update of the times for each entry it removes.
 */
package com.baidu.cache;

import com.baidu.cache.db.CacheDbHelper;
import com.baidu.music.manager.Job;

import java.util.Iterator;

class FlushTask extends Job {
	final CacheManager manager;

	FlushTask(CacheManager manager) {
    super();
		this.manager = manager;
	}

	@Override
	protected void execute() {
		Iterator iterator = this.manager.entries
				.keySet().iterator();
		while (iterator.hasNext()) {
			Integer hash = (Integer) iterator.next();
			// remove returns null if a concurrent flush took the entry first, and updateEntry then
			// only logs.
			CacheEntry entry = (CacheEntry) this.manager.entries
					.remove(hash);

			CacheDbHelper.getInstance(this.manager.context)
					.updateEntry(entry);
		}
	}
}
