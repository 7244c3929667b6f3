/*
 * Logs whether a billing SMS was delivered, reading the order id from the intent extra and the
 * outcome from the broadcast's result code. RESULT_OK is logged as delivered and any other code as
 * not delivered; nothing else is updated.
 */
package com.bridetra.platform.single.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 计费短信的送达回执（"com.bridetra.sms.delivery"）
 */
public class SMSSendReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("SMSSendReceiver", "order " + intent.getStringExtra("orderid")
				+ (getResultCode() == Activity.RESULT_OK ? " delivered" : " not delivered"));
	}
}
