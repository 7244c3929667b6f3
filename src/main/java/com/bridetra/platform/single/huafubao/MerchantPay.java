/*
 * Handles the result the merchant pay SDK reports for an order placed from DKPayCenterActivity. It
 * marks the local order paid ('3') or failed ('2'), closes the progress dialog and then tells the
 * game's listener in PaymentService. On success the activity finishes; on failure it stays open
 * and the listener gets the SDK's code with the tip_pay_fail text.
 */
package com.bridetra.platform.single.huafubao;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.model.PayParams;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.ResourceUtil;
import com.merchant.sdk.pay.core.client.MerchantPayClient;
import com.merchant.sdk.pay.core.client.MerchantPayListener;

import java.util.HashMap;

/**
 * 话付宝支付结果：更新订单状态并通知游戏
 */
public class MerchantPay implements MerchantPayListener {

	private final DKPayCenterActivity activity;

	public MerchantPay(DKPayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(int code, String message, HashMap params) {
		String orderId = (String) params.get("orderId");
		// The item id comes from the PayParams the game put on the activity's intent, not from the
		// SDK's reply.
		String itemId = ((PayParams) activity.getIntent().getSerializableExtra("cp_to_bridetra_data")).getItemId();
		boolean paid = code == MerchantPayClient.PAID;
		OrderRepository.getInstance(activity.getApplicationContext()).updateOrderStatus(orderId, paid ? "3" : "2");
		activity.dismissProgressDialog();
		if (paid) {
			PaymentService.getInstance().listener.onSuccess(orderId, itemId);
			activity.finish();
		} else {
			PaymentService.getInstance().listener.onFailure(orderId, itemId, code,
					activity.getString(ResourceUtil.getStringId(activity, "tip_pay_fail")));
		}
	}
}
