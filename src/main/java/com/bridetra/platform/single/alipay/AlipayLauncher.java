/*
 * Runs the Alipay payment on a new thread and posts its raw result string to the handler as
 * message what.
 */
package com.bridetra.platform.single.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.android.app.AlipayApp;

/**
 * 调起支付宝支付；支付宝的结果 "resultStatus={..};memo={..};result={..}" 以 what 消息送回 handler
 */
public class AlipayLauncher {

	public boolean pay(final String payInfo, final Handler handler, final int what, Activity activity) {
		new Thread() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(what, AlipayApp.pay(payInfo)));
			}
		}.start();
		// Returns true at once; the outcome only arrives later through the handler.
		return true;
	}
}
