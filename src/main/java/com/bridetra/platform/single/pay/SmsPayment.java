/*
 * Pays by SMS once the server accepts an order. execute checks destination and code, sets a fresh
 * 7-character id, registers SmsDeliveryReceiver for the send broadcast and posts makeOrder.
 * onResponse then either retries with a new id, stops, or saves the order and sends the text code
 * + orderId. That text goes out directly, or through SmsRetryThread for two cu prices. The send
 * result reaches SmsDeliveryReceiver, which hands control back to the order.
 */
package com.bridetra.platform.single.pay;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;
import com.bridetra.platform.single.model.AmountRecord;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.receiver.SMSSendReceiver;
import com.bridetra.platform.single.sms.SmsRetryThread;
import com.bridetra.platform.single.util.AppConfig;
import com.bridetra.platform.single.util.RandomUtil;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.TagLogger;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.carrier.CUAmount;

public class SmsPayment extends Payment implements RequestCallback {

	Context context;
	PaymentOrder order;
	String destination;
	String code;
	SmsDeliveryReceiver receiver;

	TagLogger logger = TagLogger.getLogger(SMSSendReceiver.class.getName());

	private void submitOrder(String orderId) {

		String callbackUrl = "";

		// With callbacks enabled the server receives the exact SMS text: code "AB" and id
		// "1234567" give "AB1234567". Otherwise it receives an empty string.
		if (AppConfig.callbackEnabled) {
			callbackUrl = code + orderId;
		}

		String content = RequestFactory
				.getInstance()
				.buildMakeOrderRequest(order.channel, orderId, order.price, order.itemId, callbackUrl, order.description);

		String url = "https://api.example/standalone/makeOrder";

		HttpClient.getInstance().sendRequest(url, 3, content, this);
	}

	private void sendSms(String dest, String code, String orderId,
			PaymentOrder order) {
		// The delivery intent carries the order fields. With request code 0, FLAG_UPDATE_CURRENT
		// replaces the extras of an earlier delivery PendingIntent for this action rather than
		// creating a second one.
		Intent deliveryIntent = new Intent("com.bridetra.sms.delivery");
		deliveryIntent.putExtra("orderid", orderId);
		deliveryIntent.putExtra("channel", order.channel);
		deliveryIntent.putExtra("price", order.price);
		deliveryIntent.putExtra("item", order.itemId);
		deliveryIntent.putExtra("desc", order.description);
		deliveryIntent.putExtra("status", order.status);

		PendingIntent deliveryPI = PendingIntent
				.getBroadcast(context, 0, deliveryIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

		// This action matches the filter SmsDeliveryReceiver is registered with.
		// FLAG_CANCEL_CURRENT cancels the previous sent PendingIntent before a new one is made.
		Intent sentIntent = new Intent("com.bridetra.sms.send");
		sentIntent.putExtra("orderid", orderId);
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// Set before either branch, so the retry thread or the order's own Runnable starts from a
		// fresh time with retrying cleared.
		order.startTime = System.currentTimeMillis();
		order.retrying = false;
		// Only the cu operator with a price equal to CUAmountFour or CUAmountSix goes through
		// SmsRetryThread, which gets the sent PendingIntent but not the delivery one.
		if (AppConfig.operatorCode == "cu"
				&& (order.getPrice().equals(CUAmount.CUAmountFour.getValue() + "") || order
						.getPrice().equals(CUAmount.CUAmountSix.getValue() + ""))) {
			SmsRetryThread thread = null;
			// 用户点击购买四元的资费
			if (order.getPrice().equals(CUAmount.CUAmountFour.getValue() + "")) {
				thread = new SmsRetryThread(order, dest, code, orderId,
						CUAmount.CUAmountFour.getValue(), sentPI);
			}
			// 用户点击购买六元的资费
			if (order.getPrice().equals(CUAmount.CUAmountSix.getValue() + "")) {
				thread = new SmsRetryThread(order, dest, code, orderId,
						CUAmount.CUAmountSix.getValue(), sentPI);

			}

			if (null != thread) {
				thread.start();
			}
		} else {
			SmsManager.getDefault().sendTextMessage(dest, null, code + orderId,
					sentPI, deliveryPI);
			
			// After the message is queued, the order runs as a Runnable on its own thread.
			new Thread(order).start();
		}
	}

	public void onError(int requestCode, int statusCode, int errorCode,
			String message) {

		// A failed request dismisses the progress and shows the timeout toast.
		order.dismissProgress();

		ToastUtil.show(
				context,
				context.getString(ResourceUtil.getStringId(context,
						"dk_payment_yeepay_timeout")), 1000);
	}

	public void onResponse(int requestCode, BaseRecord data, int statusCode) {
		if (requestCode == 3) {
			AmountRecord ar = (AmountRecord) data;

			if (ar.getState() == 0) {

				// Amount 4 resubmits under a new 7-character id, and 3 only dismisses the
				// progress. Any other amount saves the order and sends the SMS.
				if (ar.getAmount() == 4) {
					// retry
					order.orderId = RandomUtil.generate(7);
					submitOrder(order.orderId);
				} else if (ar.getAmount() == 3) {
					order.dismissProgress();

				} else {
					saveOrder(order);

					sendSms(destination, code, order.orderId, order);
				}

			} else {
				order.dismissProgress();
				ToastUtil.show(
						context,
						context.getString(ResourceUtil.getStringId(context,
								"dk_payment_error_1001")), 1000);
			}

		}
	}

	@Override
	public void onProgress(long transferred, long total, int requestCode) {
	}

	@Override
	public void onFailure(RequestError error, int requestCode) {
	}

	@Override
	public void execute(Object... args) {
		// Needs at least four arguments in the order Context, destination, code, order; fewer
		// throws ArrayIndexOutOfBoundsException.
		context = (Context) args[0];
		destination = (String) args[1];
		code = (String) args[2];
		order = (PaymentOrder) args[3];

		if (destination == null || destination.equals("") || code == null
				|| code.equals("")) {
			throw new NullPointerException(
					"Neither dest nor code can be null or empty.");
		}

		String orderId = RandomUtil.generate(7);
		order.setOrderId(orderId);

		// The receiver is registered before the request so it is already listening when the sent
		// broadcast arrives; it unregisters itself on first receipt.
		receiver = new SmsDeliveryReceiver(this);
		context.registerReceiver(receiver, new IntentFilter("com.bridetra.sms.send"));

		submitOrder(order.orderId);
	}

	public boolean saveOrder(PaymentOrder order) {

		// Returns false only when insertOrder reports -1; onResponse ignores the result.
		long result = OrderRepository
				.getInstance(context)
				.insertOrder(order);

		return result != -1;
	}

	

}
