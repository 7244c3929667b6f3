package com.baidu.music.model;

import com.baidu.cache.CacheObject;
import com.baidu.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result of the music API, filled from its raw JSON. The reply's "errorCode" (0 when absent) is
 * the error code; the loader's own codes are -900 no network, -901 failed request, -902 bad JSON
 * and -904 invalid id.
 */
public class SongInfo implements CacheObject {
	private int errorCode;
	private String rawJson;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Clears the state of an earlier load before a new fetch.
	 */
	public void beginLoad() {
		errorCode = 0;
		rawJson = null;
	}

	/**
	 * Blank text keeps the error code that the failed fetch set.
	 */
	public void setRawJson(String json) {
		rawJson = json;
		if (StringUtils.isBlank(json)) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			errorCode = obj.optInt("errorCode", 0);
			parse(obj);
		} catch (JSONException e) {
			errorCode = -902;
		}
	}

	/**
	 * Reads the fields of a subclass from the reply.
	 */
	protected void parse(JSONObject obj) throws JSONException {
	}

	protected static String text(JSONObject obj, String name) {
		return obj.isNull(name) ? null : obj.optString(name);
	}

	public SongInfo copy() {
		return new SongInfo();
	}

	@Override
	public String getData() {
		return rawJson;
	}

	@Override
	public void setData(String data) {
		setRawJson(data);
	}

	@Override
	public boolean isValid() {
		return errorCode == 0 && !StringUtils.isBlank(rawJson);
	}
}
