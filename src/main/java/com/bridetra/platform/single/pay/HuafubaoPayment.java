/*
 * Runs a payment through MerchantPayClient in two stages. execute takes the pay-center activity,
 * the order, a goods id and an auto-confirm flag, builds the SDK objects, saves the order under
 * its existing id and asks the server to create it. A zero-state reply to that request calls
 * submitOrder, which fills params and hands them to sdk.pay. Failures surface as toasts.
 */
package com.bridetra.platform.single.pay;

import android.widget.Toast;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.huafubao.NetworkStatus;
import com.bridetra.platform.single.crypto.CryptoHelper;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.huafubao.MerchantPay;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;
import com.bridetra.platform.single.model.AmountRecord;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.ui.DKPayCenterActivity;

import java.util.HashMap;

public class HuafubaoPayment extends Payment implements RequestCallback {

	MerchantPay payClient;
	private DKPayCenterActivity activity;
	private CryptoHelper cryptoHelper;
	private PaymentOrder order;
	/** 参数Map */
	private HashMap params = new HashMap();
	com.merchant.sdk.pay.core.client.MerchantPayClient sdk = null;
	/**
	 * Overwritten by the fourth execute argument and passed to sdk.pay.
	 */
	private boolean autoConfirm = true;
	private String goodsId = "";

	private void submitOrder(String payPrice) {
		boolean networkAvailable = new NetworkStatus(activity).isAvailable();

		// 判断网络连接是否正常
		if (!networkAvailable) {

			// No network means no call to sdk.pay and no message.
			return;
		}

		// 提交数据
		params.clear();
		// params is cleared first so nothing from an earlier submit remains. merId comes from
		// decrypting the same literal that execute stores in callbackUrl.
		params.put("merId", cryptoHelper.decrypt("SS2IYK7F0ODnVOjtLoqv3g=="));
		// goodsId
		params.put("goodsId", goodsId);

		params.put("orderId", order.getOrderId());

		// payPrice is the detail string from the makeOrder reply, formatted by
		// CommonUtil.formatMerDate.
		params.put("merDate", CommonUtil.formatMerDate(payPrice));
		// The price becomes a count of hundredths, so "6" turns into "600". A price that is not a
		// whole number makes Integer.valueOf throw.
		int orderPrice = Integer.valueOf(order.getPrice()) * 100;
		params.put("amount", String.valueOf(orderPrice));
		params.put("merPriv", "D");
		params.put("expand", "D");
		// 商品描述
		params.put("merDesc", order.getDescription());

		sdk.pay(params, autoConfirm);
	}

	@Override
	public void onError(int requestCode, int statusCode, int errorCode,
			String message) {

		// Only a failed makeOrder (code 3) stops order.callback; the toast shows for every code.
		if (requestCode == 3 && order.callback != null) {
			order.callback.stop();
		}

		Toast.makeText(
				PaymentService.getInstance().getContext(),
				PaymentService
						.getInstance()
						.getContext()
						.getString(
								ResourceUtil.getStringId(
										PaymentService.getInstance().getContext(),
										"dk_payment_error_1001")),
				1000).show();
	}

	@Override
	public void onResponse(int requestCode, BaseRecord data, int statusCode) {

		if (requestCode == 3) {
			AmountRecord ar = (AmountRecord) data;

			if (order.callback != null) {
				order.callback.stop();
			}

			// A zero state moves on to submitOrder with the reply's detail; any other state only
			// shows a toast.
			if (ar.getState() == 0) {
				submitOrder(ar.getDetail());
			} else {
				Toast.makeText(
						activity.getApplicationContext(),
						activity.getApplicationContext().getString(
								ResourceUtil.getStringId(activity
										.getApplicationContext(),
										"dk_payment_error_1001")),
						1000).show();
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
		// Needs exactly four arguments. The fourth is unboxed to boolean, so a null there throws.
		if (args.length != 4) {
			return;
		}

		activity = (DKPayCenterActivity) args[0];
		order = (PaymentOrder) args[1];
		goodsId = args[2].toString();
		autoConfirm = (Boolean) args[3];

		// payClient is handed to the MerchantPayClient that submitOrder later calls.
		payClient = new MerchantPay(activity);

		cryptoHelper = CryptoHelper.getInstance();

		sdk = new com.merchant.sdk.pay.core.client.MerchantPayClient(activity, payClient);

		// callbackUrl keeps the literal still encrypted, while the request below sends its
		// decrypted form.
		order.callbackUrl = "SS2IYK7F0ODnVOjtLoqv3g==";

		// No new id is generated here: the order's existing id is saved and sent.
		saveOrder(order);

		String content = RequestFactory
				.getInstance()
				.buildMerchantOrderRequest(order.channel, order.getOrderId(), cryptoHelper.decrypt("SS2IYK7F0ODnVOjtLoqv3g=="), order.price, order.itemId, "", order.description);

		String url = "https://api.example/standalone/makeOrder";

		HttpClient.getInstance().sendRequest(url, 3, content, this);
	}

	public boolean saveOrder(PaymentOrder order) {

		long result = OrderRepository.getInstance(activity
				.getApplicationContext()).insertOrder(order);

		return result != -1;
	}
}
