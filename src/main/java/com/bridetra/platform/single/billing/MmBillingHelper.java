/*
 * Receives MM purchase callbacks for one PaymentOrder: success hands the order to submitOrder,
 * failure marks it status "2" in the order repository and reports the code with MM's reason to the
 * payment result listener.
 */
package com.bridetra.platform.single.billing;

import com.bridetra.platform.single.PaymentService;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.payment.PaymentOrder;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * MM 计费结果：成功时提交订单，失败时订单记为失败并通知游戏
 */
public class MmBillingHelper implements OnPurchaseListener {

	private final PaymentOrder order;

	public MmBillingHelper(PaymentOrder order) {
		this.order = order;
	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		// Only ORDER_OK counts as success; every other code takes the failure path.
		if (code == Purchase.ORDER_OK) {
			order.submitOrder();
			return;
		}
		// The failed status is stored before the game hears of the failure.
		order.status = "2";
		OrderRepository.getInstance(PaymentService.getInstance().getContext()).updateOrderStatus(order.orderId, order.status);
		PaymentService.getInstance().resultListener.onPayFailure(order.orderId, order.itemId, code, Purchase.getReason(code));
	}

	/**
	 * The remaining purchase callbacks do nothing.
	 */
	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onInitFinish(int code) {
	}

	@Override
	public void onQueryFinish(int code, HashMap info) {
	}

	@Override
	public void onUnsubscribeFinish(int code) {
	}
}
