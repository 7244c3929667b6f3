package com.bridetra.platform.single.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.single.PaymentService;

public class NetworkChecker
{
	/**
	 * Whether the device has a connected network, read through the context the SDK was started
	 * with.
	 */
	public static boolean isNetworkAvailable()
	{
		Context context = PaymentService.getInstance().getContext();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
