/*
 * Turns the Alipay result string in message 1 into a pay outcome. It parses resultStatus, checks
 * the digest with AlipayResultParser, calls one payResultListener method and records the order
 * status locally. Other messages go to the base Handler unchanged.
 */
package com.bridetra.platform.single.pay;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.alipay.AlipayResultParser;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.util.ResourceUtil;

class AlipayResultHandler extends Handler {

	final AlipayPayment payment;

	AlipayResultHandler(AlipayPayment payment) {
		this.payment = payment;
	}

	@Override
	public void handleMessage(Message msg) {

		try {

			String ret = (String) msg.obj;
			switch (msg.what) {
			case 1:
				payment.dismissDialog();
				String status = "1";

				try {
					// Takes the text between "resultStatus={" (14 characters) and "};memo=". For
					// resultStatus={9000};memo={} the start is 0+14 and the end is 18, giving
					// "9000".
					int indexVal = ret.indexOf("resultStatus=");
					int indexDefault = "resultStatus={".length();
					String resultStatus = ret.substring(indexVal
							+ indexDefault,
							ret.indexOf("};memo="));
					payment.handleResult(resultStatus);
					int checkDigestResult = new AlipayResultParser(ret)
							.verify();
					// A verify result of 1 or 0 decides the outcome even when resultStatus is
					// 9000. Only when verify returns something else does 9000 count as success.
					if (checkDigestResult == 1) {
						status = "2";
						PaymentService.getInstance().payResultListener.onPayFailed(payment.order.getOrderId(),
								payment.order.getItemId(), Integer.valueOf(resultStatus), payment.activity
								.getString(ResourceUtil.getStringId(
										payment.activity,
										"result_status_10000")));
					} else if (checkDigestResult == 0) {
						status = "2";
						PaymentService.getInstance().payResultListener.onPayError(payment.order.getOrderId(),
								payment.order.getItemId(), Integer.valueOf(resultStatus), payment.activity
								.getString(ResourceUtil.getStringId(
										payment.activity,
										"result_status_10000")));

					} else if (resultStatus.equals("9000")) {
						status = "3";
						PaymentService.getInstance().payResultListener.onPaySuccess(payment.order.getOrderId(),
								payment.order.itemId);
						// On success, order.callback is restarted; the payment classes stop it
						// when the makeOrder reply arrives.
						if (payment.order.callback != null) {
							payment.order.callback.start();
						}
					} else {
						status = "2";
						PaymentService.getInstance().payResultListener.onPayFailed(payment.order.getOrderId(),
								payment.order.getItemId(), Integer.valueOf(resultStatus), payment.activity
								.getString(ResourceUtil.getStringId(
										payment.activity,
										"result_status_10000")));
					}
				} catch (Exception e) {
					// A non-numeric status makes Integer.valueOf throw and lands here. It is
					// reported as an error, with the exception's hash code as its number.
					e.printStackTrace();
					status = "2";
					PaymentService.getInstance().payResultListener.onPayError(payment.order.getOrderId(),
							payment.order.getItemId(), e.hashCode(), e.getMessage());
				} finally {
					// Runs on every path, storing 3 on success and 2 otherwise; 3 is the same
					// status OrderQueryTask writes before notifying paidOrderListener.
					OrderRepository.getInstance(
							payment.activity
									.getApplicationContext())
							.updateOrderStatus(payment.order.getOrderId(), status);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
