/*
 * Keeps key-value pairs in an access-ordered map and evicts the eldest entries whenever their
 * summed size goes over a target bound. Each removed or replaced value goes to the subclass's
 * releaseValue. The bound moves between minSize and maxSize: put and get call trimToSize, which
 * first lets adjustTargetSize raise the bound when the hit rate is low. Map changes and counters
 * are guarded by the instance lock, while create and the release of evicted entries run outside
 * it.
 */
package com.baidu.cache2;

import java.util.Map;

import com.baidu.util.LogUtil;

/**
 * Caches based on the total size of a fixed number of key-value pairs.
 * 
 */
public abstract class SizeBoundedLruCache {
	private final AccessOrderMap map;
	/**
	 * Sum of sizeOf over all entries; with the default sizeOf of 1 it equals the entry count.
	 */
	private int size;
	private int maxSize = 60;
	/**
	 * Current eviction bound, raised by adjustTargetSize and increaseTargetSize, though trimToSize
	 * stores whatever value it is given.
	 */
	private int targetSize = 60;
	private int minSize = 10;

	private int putCount;
	private int createCount;
	private int evictionCount;
	private int hitCount;
	private int missCount;

	/**
	 * Makes a negative sizeOf fail with IllegalStateException instead of driving size below zero.
	 */
	private int safeSizeOf(Object key, Object value) {
		int result = sizeOf(key, value);
		if (result < 0) {
			throw new IllegalStateException("Negative size: " + key + "="
					+ value);
		}
		return result;
	}

	/**
	 * Lets the subclass decide how to release a value that has been removed
	 * from the cache.
	 */
	public abstract void releaseValue(Object value);

	protected int sizeOf(Object key, Object value) {
		return 1;
	}

	protected Object create(Object key) {
		return null;
	}

	/**
	 * maxSize must be positive and minSize below it, so (60, 10) is accepted and (10, 10) throws;
	 * the bound starts at maxSize.
	 */
	public SizeBoundedLruCache(int maxSize, int minSize) {
		if (maxSize <= 0 || minSize >= maxSize) {
			throw new IllegalArgumentException(
					"maxSize <= 0 || minSize >= maxSize");
		}
		this.maxSize = maxSize;
		this.targetSize = maxSize;
		this.minSize = minSize;
		this.map = new AccessOrderMap(0, 0.75f, true);
	}

	/**
	 * Grows the bound only while it is under half of maxSize and fewer than 40 percent of gets
	 * hit; with maxSize 60, minSize 10, targetSize 20 and a 30 percent hit rate it becomes 20 + 5
	 * = 25.
	 */
	private void adjustTargetSize() {
		LogUtil.debug("LruCache2", "hit rate : " + hitRate());
		if (targetSize < maxSize / 2 && hitRate() < 40) {
			targetSize += maxSize / 12;
			targetSize = Math.min(targetSize, maxSize);
			targetSize = Math.max(targetSize, minSize);
		}
	}
	
	public final Object put(Object key, Object value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}

		// Trimming runs before the new entry is added, so size can exceed the bound by that entry
		// until the next trim.
		trimToSize(targetSize);
		synchronized (this) {
			putCount++;
			size += safeSizeOf(key, value);
			Object previous = map.put(key, value);
			map.get(key);
			if (previous != null) {
				// A replaced value is subtracted from size and released through entryRemoved with
				// evicted set to false.
				size -= safeSizeOf(key, previous);
				entryRemoved(false, key, previous, value);
			}
			return previous;
		}
	}

	public void increaseTargetSize() {
		targetSize = Math.min(targetSize + 1, maxSize);
	}
	
	/**
	 * Evicts eldest entries one at a time and releases each outside the lock. The loop compares
	 * against the parameter, so a raise made by adjustTargetSize only applies from the next call.
	 */
	public void trimToSize(int targetSize) {
		this.targetSize = targetSize;
		adjustTargetSize();
		LogUtil.debug("LruCache2", "trimToSize : " + targetSize
				+ ", original size : " + size);
		while (true) {
			Object key;
			Object value;
			synchronized (this) {
				// Stops rather than looping when size has gone negative or the map is empty while
				// size is nonzero.
				if (size < 0 || (map.isEmpty() && size != 0)) {
					break;
				}

				if (size <= targetSize) {
					break;
				}

				Map.Entry toEvict = map.eldest();
				if (toEvict == null) {
					break;
				}

				key = toEvict.getKey();
				value = toEvict.getValue();
				map.remove(key);
				size -= safeSizeOf(key, value);
				evictionCount++;
			}

			entryRemoved(true, key, value, null);
		}
		LogUtil.debug("LruCache2", "trimToSize : " + targetSize
				+ ", final size : " + size);
	}

	protected void entryRemoved(boolean evicted, Object key, Object oldValue,
			Object newValue) {
		synchronized (this) {
			releaseValue(oldValue);
		}
	}

	/**
	 * Integer percent of gets that hit, truncated: 3 hits and 1 miss give 75, and no gets give 0.
	 */
	public final synchronized int hitRate() {
		int accessCount = hitCount + missCount;
		return (accessCount != 0) ? 100 * hitCount / accessCount : 0;
	}

	public final Object get(Object key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}

		Object result;
		synchronized (this) {
			result = map.get(key);
			if (result != null) {
				hitCount++;
				return result;
			}
			missCount++;
		}

		// create runs outside the lock, so another thread may store the same key meanwhile; the
		// default create returns null, which makes a miss return null.
		Object createdValue = create(key);
		if (createdValue == null) {
			result = null;
		} else {
			synchronized (this) {
				createCount++;
				result = map.put(key, createdValue);
				if (result != null) {
					// There was a conflict so undo that last put
					map.put(key, result);
				} else {
					
					size += safeSizeOf(key, createdValue);
				}
			}

			// On a conflict the created value is released and the stored one returned; otherwise
			// the cache is trimmed after growing.
			if (result != null) {
				entryRemoved(false, key, createdValue, result);
			} else {
				trimToSize(targetSize);
				result = createdValue;
			}
		}
		return result;
	}

	@Override
	public final synchronized String toString() {
		int accesses = hitCount + missCount;
		int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
		return String.format("LruCache2[" + "maxSize=%d,"
				+ "hits=%d,misses=%d," + "hitRate=%d%%" + "]", targetSize,
				hitCount, missCount, hitPercent);
	}
}
