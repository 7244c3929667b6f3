/*
 * Handles the SMS sent-status broadcast for one SmsPayment and unregisters itself first. Any
 * non-OK result marks the order blocked and calls handleSmsBlocked; RESULT_OK marks it cancelled
 * and calls submitOrder.
 */
package com.bridetra.platform.single.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsDeliveryReceiver extends BroadcastReceiver {

	final SmsPayment payment;

	SmsDeliveryReceiver(SmsPayment payment) {
		this.payment = payment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int resultCode = getResultCode();

		if (payment.receiver != null) {
			payment.context.unregisterReceiver(payment.receiver);
		}

		if (resultCode != Activity.RESULT_OK) {
			payment.order.blocked = true;
			payment.order.handleSmsBlocked();
		} else {
			payment.order.cancelled = true;
			payment.order.submitOrder();
		}
	}
}
