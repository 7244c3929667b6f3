/*
 * The LRU store behind CacheManager, built with sizes 2 and 0. Its removal hook casts each
 * released value to CacheEntry and does nothing further.
 */
package com.baidu.cache;

import com.baidu.cache2.SizeBoundedLruCache;

class EvictingCache extends SizeBoundedLruCache {
	final CacheManager manager;

	EvictingCache(CacheManager manager,
			int maxSize, int targetSize) {
		super(maxSize, targetSize);
		this.manager = manager;
	}

	public void onEntryRemoved(CacheEntry entry) {
	}

	@Override
	public void releaseValue(Object value) {
		onEntryRemoved((CacheEntry) value);
	}
}
