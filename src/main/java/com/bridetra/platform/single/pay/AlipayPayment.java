/*
 * Runs an Alipay payment in two stages. execute stores the Activity and order, gives the order a
 * fresh 7-character id, saves it locally and asks the server to create the order. For request code
 * 3, onResponse then calls startPay, which builds the quoted key=value order string, RSA-signs it
 * and passes it with the handler to AlipayLauncher. AlipayResultHandler receives the outcome and
 * reads activity, order and dismissDialog from this object. Errors surface as toasts rather than
 * exceptions.
 */
package com.bridetra.platform.single.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.alipay.AlipayLauncher;
import com.bridetra.platform.single.alipay.DialogUtil;
import com.bridetra.platform.single.alipay.NetworkChecker;
import com.bridetra.platform.single.alipay.RsaSigner;
import com.bridetra.platform.single.crypto.CryptoHelper;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.protocol.PaymentConfig;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;
import com.bridetra.platform.single.model.AmountRecord;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.util.RandomUtil;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.TagLogger;

import java.net.URLEncoder;

public class AlipayPayment extends Payment implements RequestCallback {
	Activity activity;
	PaymentOrder order;
	private final String paymentName = "AliPayment";
	private TagLogger logger = TagLogger.getLogger(PaymentConfig.class.getName());
	private CryptoHelper cryptoHelper;
	private ProgressDialog progressDialog = null;
	/**
	 * AlipayResultHandler acts only on messages whose what is 1, the value passed to launcher.pay.
	 */
	private Handler handler;

	/**
	 * AlipayResultHandler calls this with the parsed resultStatus before digest verification; it
	 * does nothing here.
	 */
	void handleResult(String resultStatus) {
	}

	public AlipayPayment() {
		handler = new AlipayResultHandler(this);
	}

	private void startPay(Activity activity) {
		boolean networkReady = new NetworkChecker(activity).check();

		// With no network or failed config check the payment just stops, with no toast or listener
		// call.
		if (!networkReady) {
			return;
		}

		if (!isConfigValid()) {
			return;
		}

		try {
			// 生成订单信息
			String orderInfo = buildOrderInfo();

			// 对订单做RSA签名
			String signType = getSignTypeParam();
			String sign = sign(signType, orderInfo);
			// Encoding happens before the sign is wrapped in quotes, so payInfo has the shape
			// partner="…"&…&notify_url="…"&sign="<encoded>"&sign_type="RSA".
			sign = URLEncoder.encode(sign);

			// 仅需对sign做URL编码
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
					+ getSignTypeParam();

			// start the pay.
			final AlipayLauncher launcher = new AlipayLauncher();

			if (launcher.pay(payInfo, handler, 1, activity)) {
				// Any earlier dialog is dismissed first, so progressDialog refers to the one
				// dialog that the result handler later dismisses.
				dismissDialog();
				progressDialog = DialogUtil.showProgress(activity, null,
						activity.getString(ResourceUtil.getStringId(
								activity, "dk_payment_process_paying")), false, true);
			}

		} catch (Exception e) {
			// A failure while building, signing or launching shows a short toast instead of
			// propagating.
			Toast.makeText(activity,
					ResourceUtil.getStringId(activity, "remote_call_failed"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * dismiss the dialog
	 */
	final void dismissDialog() {
		// Exceptions from dismiss are swallowed, and clearing the field makes a second call do
		// nothing.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks that the encrypted partner and seller values are present.
	 */
	private boolean isConfigValid() {

		boolean rlt = false;

		if ("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=" != null
				&& "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=".length() > 0
				&& "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=" != null
				&& "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=".length() > 0)
			rlt = true;

		return rlt;
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String buildOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\""
				+ cryptoHelper.decrypt("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=") + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller=" + "\""
				+ cryptoHelper.decrypt("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=") + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + order.getOrderId() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + order.getDescription() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + order.getDescription() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + order.getPrice() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://notify.example/sdk/pay/alipay/sdk_notify_game.php" + "\"";

		// The same description fills both subject and body. Each value is wrapped in double quotes
		// without escaping, e.g. total_fee="6" for price 6.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String signType, String content) {

		// The key is decrypted from the literal on every call through the cryptoHelper set in
		// execute; the signType argument plays no part.
		return RsaSigner.sign(content, cryptoHelper
				.decrypt("dVBcvao+pMU/RYNwRNvgm51cooZGY32VO4q2SS8pygSzXJuNoYJheEJCKWfv2Vs5aV9Njsm9YvTUJpcLscqOgM6CHj7W8YifkCpuRfN4vQ8lVnXNLZJ2XuiKOODzgjmUoKzpJyU/ZEVv3EVZj+0eoL3wj5pofevdfZzunJ0KtampiIx3l4ZE2Y7Su9Suqj7yK8hHcpT1YgI0Hg88RY01RFTQ9fLGOeQDSTzLp7jVJlncB3f1y9QE+vrPIblo1VwM4dln8DFJIPpYFp4GcUHI7NwONV0YhmeU+Lras9v/6EYAu2kvZM70BXpXR2U1Y9tOoFYAXrXCD730pGvdLOlbBT88DkG/gcaN8eDs7kPqKGQW0iw/G/O+EhKAsmDBh+Ei7Wz6T6d+/FQj+SVFaRSk6WnrqaXE6YI+NOXzxrMuV3Y045gvOlJakF7IYuesa5SwBsLutYFCPbX/s6+xRa8uLJm3nbb3dvDZveZJunafd0+3VhmzZQgWNphpbXtMD+t8guWvOqvi7o7EsB/0IyNq3LSeZ6oCQFTC4/Nl/+QTlDBF7w+VnJFYXK84ZUbhQaccy+8kPNIgj+qS1UY0u+VN3+trTaKvibjvxpJIrWLH7+947dslEL8fDfuYERGnznUxOCs2t2ZU85XzxjHNhE7qqm7mRlNGEiRexDjurZhemL4oEWFww1bS2bTQWYAwW25M1VbZ+HDOShPHP8hOWYPl6ROnFl7NmsgDQutvvxlPSiB8TyqrxrmFDkvd9yF7Se2ldK1OzvL5nO9Z+T9Vira3L1OWcB/AYoHnO0DNk1cNeK0Rwv6Nl5BlYPsk+JZ+IVROv9Lp5b9YG/mg6YTfexwn3hcOQ6s5fFlzBYQQ4pUpsuqRwZRnTVfoNDe53EZuo7innH0w8N8W4W6v299vf36FS+IkieMrJ9FmQOUYPguDoBEXZf2ZtZSw+qRGis1ePF8SI8V9bH1NO2t1sZXlPfHjPLGP1x3f+1OnwV67zcx0cUS+2U7wfNoxgZ0lZDfFa850vECYhLkTEEbVhiEJ9879wUf0Cx2UZUVhiMIOfjCeLULDbUipEeT8x+vKkY9XH3bvOsYfVjbmaLC9rJidggqHZMM7VSK9zH2LglhYLwwbC/C96r8XLFDtcfX5Tkg+DI6t"));
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	String getSignTypeParam() {
		return "sign_type=" + "\"RSA\"";
	}

	@Override
	public void onError(int requestCode, int statusCode, int errorCode,
			String message) {

		// Request code 3 is the makeOrder request from execute. Its failure stops order.callback,
		// but the error toast shows for every code.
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

		// Only the makeOrder reply is handled, and order.callback is stopped either way. A zero
		// state proceeds to startPay; any other state ends with an error toast.
		if (requestCode == 3) {
			AmountRecord ar = (AmountRecord) data;

			if (order.callback != null) {
				order.callback.stop();
			}

			if (ar.getState() == 0) {
				startPay(activity);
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
		// Expects exactly the Activity and the PaymentOrder; any other count returns with nothing
		// done.
		if (args.length != 2) {
			return;
		}

		activity = (Activity) args[0];
		order = (PaymentOrder) args[1];

		// The new id replaces any id the order had and is both stored locally and sent to the
		// server, so both records share it.
		String seq = RandomUtil.generate(7);
		order.setOrderId(seq);
		saveOrder(order);

		String content = RequestFactory.getInstance().buildMakeOrderRequest(order.channel, seq, order.price, order.itemId, "", order.description);

		String url = "https://api.example/standalone/makeOrder";

		HttpClient.getInstance().sendRequest(url, 3, content, this);
		// This must be set before onResponse reaches startPay, since buildOrderInfo and sign both
		// use it.
		cryptoHelper = CryptoHelper.getInstance();
	}

	public boolean saveOrder(PaymentOrder order) {

		// Returns false only when insertOrder reports -1; execute ignores the result.
		long result = OrderRepository.getInstance(activity
				.getApplicationContext()).insertOrder(order);

		return result != -1;
	}
}
