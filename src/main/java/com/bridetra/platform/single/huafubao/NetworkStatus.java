/*
 * Tells whether the device has a connected network, through NetworkChecker; the activity argument
 * is not used.
 */
package com.bridetra.platform.single.huafubao;

import android.app.Activity;

import com.bridetra.platform.single.net.NetworkChecker;

/**
 * 话付宝支付前的网络检查
 */
public class NetworkStatus {

	public NetworkStatus(Activity activity) {
	}

	public boolean isAvailable() {
		return NetworkChecker.isNetworkAvailable();
	}
}
