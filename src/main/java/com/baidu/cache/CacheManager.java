/*
 * A process-wide cache that looks keys up first in a small in-memory LRU store and falls back to
 * the SQLite table on a miss, copying any loaded row back into the store. put stores in memory and
 * queues a database insert. get stamps the last-used time and collects each entry it reads in a
 * map. Once that map holds more than ten entries, a background job flushes it to the database.
 */
package com.baidu.cache;

import android.content.Context;

import com.baidu.cache.db.CacheDbHelper;
import com.baidu.cache2.SizeBoundedLruCache;
import com.baidu.music.manager.ParallelJobPool;
import com.baidu.util.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
	private static volatile CacheManager instance = null;
	protected SizeBoundedLruCache store;
	private int hitCount = 0;
	private int missCount = 0;
	private final int maxSize = 10;
	/**
	 * Holds the entries read since the last flush, keyed by identity hash code; FlushTask empties
	 * it.
	 */
	ConcurrentHashMap entries = new ConcurrentHashMap();
	Context context;

	private CacheManager(Context context) {
		this.context = context;
		this.store = new EvictingCache(this, 2, 0);
	}

	private CacheManager() {
	}

	/**
	 * This is a double-checked lazy singleton, so only the first caller's context is kept and
	 * later ones are ignored.
	 */
	public static CacheManager getInstance(Context context) {
		if (instance != null)
			return instance;
		synchronized (CacheManager.class) {
			if (instance == null) {
				instance = new CacheManager(context);
			}
		}
		return instance;
	}

	private void trimMemory() {
		ParallelJobPool.submitJob(new FlushTask(this));
	}

	private void saveToDb(CacheEntry entry) {
		CacheDbHelper.getInstance(this.context)
				.saveEntry(entry);
	}

	private void storeEntry(String key,
			CacheEntry entry) {
		if ((StringUtils.isBlank(key)) || (entry == null)) {
			return;
		}
		this.store.increaseTargetSize();
		this.store.put(key, entry);
	}

	private CacheEntry loadEntry(String key, CacheObject object) {
		CacheEntry entry = new CacheEntry();
		entry.setObject(object);
		// The query fills the supplied object's data and returns null when no row matches, and
		// storeEntry then ignores the null.
		entry = CacheDbHelper.getInstance(
				this.context).query(key,
				entry);
		storeEntry(key, entry);
		return entry;
	}

	public CacheObject get(String key, CacheObject object)
			throws CacheMissException, CacheExpiredException {
		if ((StringUtils.isBlank(key)) || (object == null)) {
			return null;
		}
		CacheEntry entry = (CacheEntry) this.store.get(key);
		if (entry == null) {
			entry = loadEntry(key, object);
		}

		CacheObject result;
		if (entry != null) {
			entry.setLastUsedTime(System
					.currentTimeMillis());
			this.entries.put(Integer.valueOf(entry.hashCode()),
					entry);
			if (this.entries.size() > this.maxSize) {
				trimMemory();
			}
			result = entry.getObject();
		} else {
			result = null;
		}
		if (result == null)
			this.missCount += 1;
		else {
			this.hitCount += 1;
		}
		if (result == null) {
			throw new CacheMissException();
		}
		// Expiry is checked after the hit is counted, so an expired entry still counts as a hit
		// and stays in the store.
		if (entry.isExpired()) {
			throw new CacheExpiredException();
		}

		return result;
	}

	public CacheObject put(String key, CacheObject object, long validTime) {
		if ((StringUtils.isBlank(key)) || (object == null)
				|| (!object.isValid()) || (validTime <= 0L)) {
			return null;
		}
		long now = System.currentTimeMillis();
		CacheEntry entry = new CacheEntry(key, object,
				now, validTime);

		storeEntry(key, entry);

		saveToDb(entry);

		return object;
	}
}
