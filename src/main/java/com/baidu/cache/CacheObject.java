package com.baidu.cache;

/**
 * A value the cache can hold: its data is the raw text saved to the cache database and parsed again
 * when an entry is read back.
 */
public interface CacheObject {
	String getData();

	void setData(String data);

	boolean isValid();
}
