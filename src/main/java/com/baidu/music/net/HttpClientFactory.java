package com.baidu.music.net;

import android.content.Context;

import com.baidu.music.MusicConfig;
import com.baidu.music.data.ConfigStore;
import com.baidu.music.model.SongInfo;
import com.baidu.util.HttpEntityUtils;
import com.baidu.util.LogUtil;
import com.baidu.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Makes the SDK's HTTP clients and fetches the music API's JSON.
 */
public class HttpClientFactory {

	/** The setting that sends every request to another base, keeping path and query. */
	static final String SERVER_PROPERTY = "guesssongs.server";

	/**
	 * A new client each call, since callers shut its connection manager down.
	 */
	public static DefaultHttpClient create() {
		return redirect(new DefaultHttpClient());
	}

	public static DefaultHttpClient createHttpClient() {
		return create();
	}

	/**
	 * While the setting is set, the client connects to its base instead of the URL's scheme, host
	 * and port; the request keeps the URL's path and query.
	 */
	static DefaultHttpClient redirect(DefaultHttpClient client) {
		final HttpRoutePlanner planner = client.getRoutePlanner();
		client.setRoutePlanner(new HttpRoutePlanner() {
			@Override
			public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context)
					throws HttpException {
				String base = System.getProperty(SERVER_PROPERTY);
				return StringUtils.isBlank(base) ? planner.determineRoute(target, request, context)
						: new HttpRoute(HttpHost.create(base));
			}
		});
		return client;
	}

	/**
	 * "key=value&..." with the values URL-encoded, to append after a URL that ends in '?'.
	 */
	public static String buildParams(HashMap params) {
		StringBuilder builder = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (builder.length() > 0) {
				builder.append("&");
			}
			try {
				builder.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), MusicConfig.encoding));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * GETs url with the params and the stored OAuth access token, and returns the body, read
	 * whatever the status since error replies carry their code in JSON. A failed request sets
	 * error code -901 on info and returns null.
	 */
	public static String fetchSong(Context context, String url, HashMap params, SongInfo info) {
		HashMap all = params == null ? new HashMap() : new HashMap(params);
		all.put("access_token", ConfigStore.getInstance(context).getValue("access_token"));
		DefaultHttpClient client = create();
		try {
			HttpResponse response = client.execute(new HttpGet(url + buildParams(all)));
			return HttpEntityUtils.readString(response.getEntity());
		} catch (Exception e) {
			LogUtil.debug("HttpClientFactory", "fetchSong failed : " + e);
			info.setErrorCode(-901);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
