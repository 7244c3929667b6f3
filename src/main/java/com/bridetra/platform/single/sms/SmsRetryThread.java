/*
 * Sends one payment's SMS messages one after another on this thread, one message per 2 units of
 * amount. Each message is sent again until it goes out or has failed three times. Any failed send
 * sets order.retrying. A third failure of the same message calls handleSmsBlocked and skips every
 * later message.
 */
package com.bridetra.platform.single.sms;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.bridetra.platform.single.payment.PaymentOrder;

/**
 * 联通 4 元、6 元资费拆成每条 2 元的短信依次发送，发送失败的重试；最后一条带发送回执
 */
public class SmsRetryThread extends Thread {

	private static final int MAX_TRIES = 3;

	private final PaymentOrder order;
	private final String dest;
	private final String code;
	private final String orderId;
	private final int amount;
	private final PendingIntent sentPI;

	public SmsRetryThread(PaymentOrder order, String dest, String code, String orderId, int amount,
			PendingIntent sentPI) {
		this.order = order;
		this.dest = dest;
		this.code = code;
		this.orderId = orderId;
		this.amount = amount;
		this.sentPI = sentPI;
	}

	@Override
	public void run() {
		// Integer division drops an odd unit: 6 gives 3 messages, 5 gives 2, and 1 gives none, so
		// nothing is sent at all.
		int count = amount / 2;
		for (int i = 0; i < count; i++) {
			for (int tries = 0; ; tries++) {
				try {
					// Only the last message (i == count - 1) carries sentPI, so earlier messages
					// send no report.
					SmsManager.getDefault().sendTextMessage(dest, null, code + orderId, i == count - 1 ? sentPI : null, null);
					break;
				} catch (RuntimeException e) {
					order.retrying = true;
					// tries starts at 0, so a value of MAX_TRIES - 1 means this send has failed
					// for the third time.
					if (tries == MAX_TRIES - 1) {
						order.handleSmsBlocked();
						return;
					}
				}
			}
		}
	}
}
