/*
 * Pays with a prepaid card through the yeepay channel. submitCard stores a new order locally with
 * status "1" and posts it with the card as callback data. onResponse then chains a query for the
 * same order id. Request code 3 marks the make-order reply and 4 marks the query reply. Each path
 * ends in finishWith, which returns RESULT_OK with a boolean "succ".
 */
package com.bridetra.platform.single.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.model.AmountRecord;
import com.bridetra.platform.single.model.BaseRecord;
import com.bridetra.platform.single.model.PayParams;
import com.bridetra.platform.single.model.ResultRecord;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.RequestCallback;
import com.bridetra.platform.single.net.RequestError;
import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.util.RandomUtil;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * 充值卡（易宝）支付：卡号和密码作为订单的回调数据（如短信支付的指令）随 yeepay 订单提交，再查询订单结果；
 * 结果以 "succ" 返回支付中心。服务器未结算的订单保持待查询状态。
 */
public class YeePaymentCenterActivity extends DKBaseActivity implements RequestCallback {

	PayParams payParams;
	PaymentOrder order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a PayParams under "good", because the title below reads
		// its price and description at once.
		payParams = (PayParams) getIntent().getSerializableExtra("good");
		setContentView(ResourceUtil.getLayoutId(this, "dk_payment_yeepay"));
		((TextView) findViewById(ResourceUtil.getId(this, "itemName"))).setText(getString(
				ResourceUtil.getStringId(this, "dk_payment_hint"), payParams.getPrice(), payParams.getDescription()));
	}

	public void submitCard(View view) {
		// The card travels as "number,password", joined by one comma and taken straight from the
		// two fields.
		String card = ((EditText) findViewById(ResourceUtil.getId(this, "cardNumber"))).getText() + ","
				+ ((EditText) findViewById(ResourceUtil.getId(this, "cardPassword"))).getText();
		order = new PaymentOrder(getApplicationContext());
		order.setOrderId(RandomUtil.generate(7));
		order.setChannel("yeepay");
		order.setPrice(payParams.getPrice() + "");
		order.setItemId(payParams.getItemId());
		order.setDescription(payParams.getDescription());
		order.itemName = "";
		order.setStatus("1");
		// The order is saved before the request is sent, so it stays on record with status "1"
		// even if the request never succeeds.
		OrderRepository.getInstance(getApplicationContext()).insertOrder(order);
		// Request code 3 ties the reply to this make-order call in onResponse; the order fields
		// are read back from the object just filled.
		HttpClient.getInstance().sendRequest("https://api.example/standalone/makeOrder", 3, RequestFactory.getInstance()
				.buildMakeOrderRequest("yeepay", order.orderId, order.price, order.itemId, card, order.description), this);
	}

	private void finishWith(boolean succ) {
		setResult(RESULT_OK, new Intent().putExtra("succ", succ));
		finish();
	}

	@Override
	public void onResponse(int requestCode, BaseRecord data, int errorCode) {
		// A reply with code 3 is cast to AmountRecord, and state 0 means the server accepted the
		// order, so its result is queried next under code 4.
		if (requestCode == 3 && ((AmountRecord) data).getState() == 0) {
			HttpClient.getInstance().sendRequest("https://api.example/standalone/queryOrderById", 4,
					RequestFactory.getInstance().buildQueryOrderRequest(order.orderId), this);
		} else if (requestCode == 4 && data.getState() == 0) {
			int code = ((ResultRecord) data).getCode();
			// Only codes 3 and 2 are written back: code 2 stores "2" and finishes with false, and
			// any other code leaves the order at "1" to be queried later.
			if (code == 3 || code == 2) {
				OrderRepository.getInstance(getApplicationContext()).updateOrderStatus(order.orderId, code + "");
			}
			// Only code 3 counts as success; a code of 5, for example, gives false and leaves the
			// status unchanged.
			finishWith(code == 3);
		} else {
			finishWith(false);
		}
	}

	@Override
	public void onError(int requestCode, int errorType, int errorCode, String errorDesc) {
		// Any reported error ends the activity with succ false and leaves the stored order at
		// status "1".
		finishWith(false);
	}

	@Override
	public void onProgress(long transferred, long total, int requestCode) {
	}

	@Override
	public void onFailure(RequestError error, int requestCode) {
	}
}
