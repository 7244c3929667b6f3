/*
 * Holds one cached value together with its key and its times in milliseconds: when it entered, how
 * long it stays valid and when it was last read. Reads and writes of the data pass through to the
 * wrapped CacheObject. Expiry is worked out on demand from the current clock.
 */
package com.baidu.cache;

public class CacheEntry {
	private CacheObject object;
	private String key;
	private long enterTime;
	private long validTime;
	private long lastUsedTime;

	public CacheEntry() {
	}

	public CacheEntry(String key, CacheObject object, long enterTime, long validTime) {
		this.key = key;
		this.object = object;
		this.enterTime = enterTime;
		this.validTime = validTime;
	}

	public CacheObject getObject() {
		return object;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public void setObject(CacheObject object) {
		this.object = object;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getValidTime() {
		return this.validTime;
	}

	/**
	 * The data is dropped when no object is attached, so a database read into an entry without an
	 * object loses the stored text.
	 */
	public void setData(String data) {
		if (object != null)
			object.setData(data);
	}

	public void setValidTime(long validTime) {
		this.validTime = validTime;
	}

	public String getKey() {
		return this.key;
	}

	public void setLastUsedTime(long lastUsedTime) {
		this.lastUsedTime = lastUsedTime;
	}

	public String getData() {
		return this.object == null ? null : this.object.getData();
	}

	public long getLastUsedTime() {
		return this.lastUsedTime;
	}

	/**
	 * The entry expires once now passes enterTime + validTime: with enterTime 1000 and validTime
	 * 500, now 1500 is still valid and 1501 is expired.
	 */
	public boolean isExpired() {
    return System.currentTimeMillis() > enterTime + validTime;
	}

	@Override
	public String toString() {
		return "CacheEntry [object=" + this.object + ", key=" + this.key
				+ ", enterTime=" + this.enterTime + ", validTime="
				+ this.validTime + ", lastUsedTime=" + this.lastUsedTime + "]";
	}
}
