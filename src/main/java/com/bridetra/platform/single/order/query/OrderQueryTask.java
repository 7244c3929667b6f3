/*
 * Walks a list of PaymentOrder entries one at a time, asking the server for each order's state and
 * storing some states locally. doInBackground starts at index 0. Each later query is sent from
 * onResponse, onError or onFailure, which bump the shared index and query the next entry, so only
 * one query is out at a time.
 */
package com.bridetra.platform.single.order.query;

import android.content.Context;
import android.os.AsyncTask;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.model.ResultRecord;
import com.bridetra.platform.single.payment.PaymentOrder;

import java.util.ArrayList;

public class OrderQueryTask extends AsyncTask implements RequestCallback {
	Context context;
	ArrayList orderIds = null;
	PaymentOrder currentOrder = null;
	int index = 0;

	private void queryOrderAt(int idx) {
		// A null entry sends no request, so no callback fires and the walk stops there.
		currentOrder = (PaymentOrder) orderIds.get(idx);

		if (currentOrder != null) {
			sendQuery(currentOrder);
		}
	}

	private void sendQuery(PaymentOrder o) {

		String content = RequestFactory.getInstance().buildQueryOrderRequest(o.orderId);

		String url = "https://api.example/standalone/queryOrderById";

		HttpClient.getInstance().sendRequest(url, 4, content, this);
	}

	public void onError(int type, int error, int code, String desc) {
		// A failed query moves on to the next order in the list.
		if (index < orderIds.size() - 1) {
			// Pre-increment moves to the next entry: with three orders index goes 0, 1, 2, and at
			// 2 the check 2 < 2 fails and the walk ends.
			queryOrderAt(++index);
		}
	}

	public void onResponse(int type, BaseRecord response, int code) {
		ResultRecord rr = (ResultRecord) response;

		String stat = rr.getCode() + "";

		// A state is stored only when the reply's state is zero and its code is 2 or 3. Code 3
		// also notifies paidOrderListener with the order's id, item and price.
		if ((rr.getState() == 0)
				&& (stat.equals("3") || stat
						.equals("2"))) {
			OrderRepository.getInstance(context).updateOrderStatus(
					currentOrder.orderId, stat);

			if (stat.equals("3")
					&& PaymentService.getInstance().paidOrderListener != null) {
				PaymentService.getInstance().paidOrderListener.onQueryResult(currentOrder.orderId,
						currentOrder.itemId, currentOrder.price);
			}
		}
		// Then move on to the next order in the list.
		if (index < orderIds.size() - 1) {
			queryOrderAt(++index);
		}
	}

	public void onProgress(long arg0, long arg1, int arg2) {
	}

	public void onFailure(RequestError re, int arg1) {
		if (index < orderIds.size() - 1) {
			queryOrderAt(++index);
		}
	}

	@Override
	protected Object doInBackground(Object... objs) {

		// Expects the order list in objs[0] and a non-null Context in objs[1]. A null or empty
		// list sends no query, and the method returns at once.
		orderIds = (ArrayList) objs[0];
		context = (Context) objs[1];

		if (context == null) {
			throw new NullPointerException("Context can not be null");
		}

		if (orderIds != null && orderIds.size() >= 1) {
			queryOrderAt(index);
		}

		return null;
	}
}
