/*
 * Tracks one payment order from creation to outcome: it can be rebuilt from a database cursor,
 * stored through OrderRepository, and reports results to PaymentService's resultListener. As a
 * RequestCallback it turns a method-4 reply into status "3" (success) or "2" (failure), persists
 * that status, closes the progress dialog and restarts the SessionHandler. As a Runnable it waits
 * 30 seconds and then submits the order unless cancelled or blocked was set in the meantime. The
 * cancelled, blocked and retrying flags are read only when a reply arrives or the timer ends, so
 * they must be set before then.
 */
package com.bridetra.platform.single.payment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.e.SessionHandler;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.model.ResultRecord;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.ResourceUtil;

import java.io.Serializable;

public class PaymentOrder implements RequestCallback, Serializable, Runnable {

	public String orderId;
	
	public String itemId;
	
	public String channel;
	
	public String price;
	
	public String description;
	
	public String status;
	
	public String createTime;
	
	public long startTime;
	
	public long lastUpdate;

	public boolean querying = false;
	
	public boolean retrying = false;
	
	public SessionHandler callback = null;
	
	public Context context;
	
	public boolean cancelled = false;
	
	public String itemName;
	
	public ProgressDialog progressDialog;
	
	public String callbackUrl;
	
	public boolean blocked = false;
	
	private Context appContext = null;
	
	private int waitSeconds = 15;
	

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setCallback(SessionHandler callback) {
		this.callback = callback;
	}

	/**
	 * Reads columns by position 0 to 7 as order id, channel, price, item id, item name, status,
	 * description and create time, so the cursor's query must return them in that order;
	 * appContext stays null with this constructor.
	 */
	public PaymentOrder(Cursor c) {
		orderId = c.getString(0);
		channel = c.getString(1);
		price = c.getString(2);
		itemId = c.getString(3);
		itemName = c.getString(4);
		status = c.getString(5);
		description = c.getString(6);
		createTime = c.getString(7);
	}

	/**
	 * Only this constructor sets appContext, which the OrderRepository calls and string lookups
	 * below pass on.
	 */
	public PaymentOrder(Context context) {
		this.appContext = context;
	}

	/**
	 * A transport error marks the order failed ("2") and writes the whole record back before
	 * reporting. The listener is called only when PaymentService and its context exist, and the
	 * message sent is the localized network-error string, not the server's message.
	 */
	@Override
	public void onError(int requestId, int statusCode, int code, String message) {
		dismissProgress();
		status = "2";
		OrderRepository.getInstance(appContext).updateOrderRecord(this);
		if (PaymentService.getInstance() != null && PaymentService.getInstance().getContext() != null) {
			PaymentService
					.getInstance()
					.resultListener
					.onPayFailure(orderId, itemId, code,
							PaymentService.getInstance().getContext()
							.getString(ResourceUtil.getStringId(
									PaymentService.getInstance().getContext(), 
									"dk_payment_yeepay_net_error")));
		}
	}

	@Override
	public void onFailure(RequestError error, int requestId) {

	}

	@Override
	public void onProgress(long transferred, long total, int requestId) {

	}

	/**
	 * Only method 4 is handled. The reply code becomes the status string, so code 3 gives "3".
	 * Blocked and cancelled are checked first and take precedence over any code. With state 0, a
	 * status of "3" or "2" is persisted and reported; any other code reports nothing unless
	 * retrying is set. For example, state 0 with code 1 and retrying unset leaves status "1", the
	 * dialog open and the listener uncalled.
	 */
	@Override
	public void onResponse(int method, BaseRecord args, int what) {
		if (method == 4) {
			ResultRecord result = (ResultRecord) args;
			status = result.getCode()+"";
			// Reports error 3001 and sets status "2" before deleteRecord, so the record written
			// back carries the failed status.
			if (blocked) {
				PaymentService
				.getInstance()
				.resultListener
				.onPayFailure(orderId, itemId, 3001,
						appContext.getString(ResourceUtil.getStringId(
						PaymentService.getInstance().getContext(),
						"dk_sms_blocked")));
				dismissProgress();
				if (callback != null) {
					callback.start();
				}
				status = "2";
				deleteRecord();
				return;
			}
			// A cancelled order is still reported as a success, and the session handler is stopped
			// and started again; nothing is stored in this branch.
			if (cancelled) {
				PaymentService.getInstance().resultListener
						.onPaySuccess(orderId, itemId);
				if (callback != null) {
					callback.stop();
					callback.start();
				}
				return;
			}
			if (result.getState() == 0) {
				// status "3" reports success, "2" reports failure
				if (status.equals("3")
						|| status.equals("2")) {
					OrderRepository.getInstance(appContext)
							.updateOrderStatus(orderId,
									status);
					dismissProgress();
					if (status.equals("3")) {
						PaymentService.getInstance()
								.resultListener
								.onPaySuccess(
										orderId,
										itemId);
						if (callback != null) {
							callback.start();
						}
					}
					// Passes the reply state as the code and the session handler's id as the
					// message.
					if (status.equals("2")) {
						PaymentService
								.getInstance()
								.resultListener
								.onPayFailure(
										orderId,
										itemId,
										result.getState(),
										callback.getSessionId());
					}
					return;
				} else {
					// While retrying, any other code is stored as failed "2" in the repository,
					// though the local status field keeps the reply code.
					if (retrying) {
						dismissProgress();
						OrderRepository
								.getInstance(appContext)
								.updateOrderStatus(
										orderId,
										"2");
						if (PaymentService
							.getInstance() != null
							&& PaymentService
								.getInstance().getContext() != null) {
							// Yeepay orders get the timeout text; every other channel gets the
							// SMS-failed text.
							if (channel.equals("yeepay")) {
								PaymentService
										.getInstance()
										.resultListener
										.onPayFailure(
												orderId,
												itemId,
												result.getState(),
													appContext.getString(ResourceUtil.getStringId(
													PaymentService.getInstance().getContext(),
													"dk_payment_yeepay_timeout")));
							} else {
								PaymentService
										.getInstance()
										.resultListener
										.onPayFailure(
												orderId,
												itemId,
												result.getState(),
													appContext.getString(ResourceUtil.getStringId(
													PaymentService.getInstance().getContext(),
													"dk_payment_sms_failed")));
							}
						}
						return;
					}
				}
			}
			// Only states 1001 and 3000 produce a report here; any other state leaves the dialog
			// and the listeners untouched.
			if (result.getState() == 1001) {
				dismissProgress();
				PaymentService.getInstance().resultListener
						.onPayFailure(orderId,
								itemId,
								result.getState(),
								"Inner Error!");
			} else if (result.getState() == 3000) {
				dismissProgress();
				PaymentService.getInstance().resultListener
						.onPayFailure(orderId,
								itemId,
								result.getState(),
								"Time out");
			}
		}
	}

	/**
	 * order_time and create_time both receive the current time; the createTime field is not
	 * written.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("channel", channel);
		values.put("orderid", orderId);
		values.put("itemid", itemId);
		values.put("itemname", itemName);
		values.put("status", status);
		values.put("desc", description);
		values.put("price", price);
		values.put("order_time", 
			CommonUtil.getCurrentTime());
		values.put("create_time", 
			CommonUtil.getCurrentTime());
		return values;
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * @param channel
	 *            the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the itemId
	 */
	public String getItemId() {
		return itemId;
	}

	/**
	 * @param itemId
	 *            the itemId to set
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * Inserts the order on every call and returns true unless the repository returns -1.
	 */
	public boolean isSaved() {
		long result = OrderRepository
			.getInstance(
			appContext).insertOrder(
			this);
		return result != -1;
	}

	/**
	 * Writes the order's current fields back, including any status set just before the call, and
	 * returns false in every case.
	 */
	public synchronized boolean deleteRecord() {
		OrderRepository.getInstance(
			appContext)
			.updateOrderRecord(this);
		return false;
	}

	/**
	 * The field is cleared only if the dialog was showing, so a dialog that is not showing stays
	 * referenced.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog
					.dismiss();
				progressDialog = null;
			}
		}
	}
	
	/**
	 * Marks the order successful ("3"), persists that status and reports success to the listener
	 * before the makeOrder request is built. The request is then sent with request id 3 and a null
	 * callback.
	 */
	public void submitOrder() {
		status = "3";
		OrderRepository.getInstance(
				appContext)
				.updateOrderStatus(
				orderId,
				status);
		dismissProgress();
		PaymentService
		.getInstance()
		.resultListener
		.onPaySuccess(
			orderId,
			itemId);
		if (callback != null) {
			callback
				.start();
		}
		String json = 
		RequestFactory
		.getInstance()
		.buildMakeOrderRequest(
		channel, 
		orderId, 
		price, 
		itemId, 
		"", 
		description);
		HttpClient
			.getInstance()
			.sendRequest(
				"https://sdk.example/standalone/makeOrder",
				3,
				json,
				null);
	}
	
	/**
	 * Runs the same steps as the blocked branch of onResponse, but does not restart the session
	 * handler.
	 */
	public void handleSmsBlocked() {
		PaymentService
				.getInstance()
				.resultListener
				.onPayFailure(
						orderId,
						itemId,
						3001,
						appContext.getString(ResourceUtil.getStringId(
						PaymentService.getInstance().getContext(),
						"dk_sms_blocked")));
		dismissProgress();
		status = "2";
		deleteRecord();
	}
	
	/**
	 * Sleeps 30 seconds on the calling thread, and flags set during the wait stop the submission.
	 * An interrupt lands in the catch block, so submitOrder is skipped.
	 */
	@Override
	public void run() {
		try {
			Thread.sleep(30000L);
			if (!cancelled && !blocked) {
				submitOrder();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
