/*
 * Loads song info for a request URL and parameters, either straight from the network or through
 * CacheManager. Cache entries are keyed by an MD5 of the URL plus its built parameter string.
 * loadSong chooses the path from duration. On a cache miss or expiry, loadFromNetwork fetches the
 * JSON, stores it in the passed SongInfo and puts that object in the cache for duration.
 */
package com.baidu.music.data;

import android.content.Context;

import com.baidu.cache.CacheExpiredException;
import com.baidu.cache.CacheManager;
import com.baidu.cache.CacheMissException;
import com.baidu.music.model.SongInfo;
import com.baidu.music.net.HttpClientFactory;
import com.baidu.util.LogUtil;
import com.baidu.util.Md5Utils;
import com.baidu.util.NetworkUtils;
import com.baidu.util.StringUtils;

import java.util.HashMap;

public class SongLoader {

	private SongInfo loadFromNetwork(Context context, String url, HashMap params, SongInfo info,long duration,String cacheKey) {
		if (info == null)
			return null;

		// Without a network the info is returned with error code -900 and nothing is cached.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			// 网络不可用
			info.setErrorCode(-900);
			return info;
		}

		// The loading state starts only after the network check passes.
		info.beginLoad();
		
		LogUtil.debug("load from net key : " + url + HttpClientFactory.buildParams(params));
		
		String json = HttpClientFactory.fetchSong(context, url, params, info);
		info.setRawJson(json);
		CacheManager cacheManager = CacheManager.getInstance(context);
		cacheManager.put(cacheKey, info, duration);
		
		return info;
	}

	/**
	 * The same URL and params always give the same key, because the key hashes the full request
	 * string.
	 */
	private String buildCacheKey(String url, HashMap params) {
		return Md5Utils.md5(url + HttpClientFactory.buildParams(params));
	}

	/**
	 * @param duration
	 *            0：直接从网络获取 非0：1）尝试从cache中读取，找不到；2）再从网络获取
	 */
	public SongInfo loadSong(Context context, String url, HashMap params, SongInfo info,
			long duration) {
		if (info == null)
			return null;

		// A blank URL returns the info unchanged, with no fetch and no error code.
		if (StringUtils.isBlank(url))
			return info;

		// 直接由网络读取，暂不缓存
		if (duration <= 0) {
			return loadFromNetwork(context, url, params, info, duration,null);
		}

		SongInfo ret = info;
		String cacheKey = buildCacheKey(url, params);

		try {
			CacheManager cacheManager = CacheManager.getInstance(context);
			// The passed info is handed to the cache lookup, and the returned object replaces it
			// as the result.
			ret = (SongInfo) cacheManager.get(cacheKey, info);
			LogUtil.debug("load from cache key : " + url + HttpClientFactory.buildParams(params));
		} catch (CacheMissException ex) {
			ret = loadFromNetwork(context, url, params, info, duration, cacheKey);
		} catch (CacheExpiredException ex) {
			ret = loadFromNetwork(context, url, params, info, duration, cacheKey);
		}
		return ret;
	}
}
