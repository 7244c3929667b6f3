package com.baidu.music.net;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The shared client of the OAuth requests, HTTP and HTTPS, following the same setting as
 * HttpClientFactory.
 */
public class NetworkClient extends DefaultHttpClient {
	private static NetworkClient instance;

	private NetworkClient() {
		super(new PoolingClientConnectionManager());
		HttpClientFactory.redirect(this);
	}

	public static synchronized NetworkClient getInstance() {
		if (instance == null) {
			instance = new NetworkClient();
		}
		return instance;
	}
}
