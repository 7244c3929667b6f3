/*
 * Delegates to the net package's static network check, named in full to avoid this class's own
 * name.
 */
package com.bridetra.platform.single.alipay;

import android.app.Activity;

/**
 * 支付宝支付前的网络检查
 */
public class NetworkChecker {

	public NetworkChecker(Activity activity) {
	}

	public boolean check() {
		return com.bridetra.platform.single.net.NetworkChecker.isNetworkAvailable();
	}
}
