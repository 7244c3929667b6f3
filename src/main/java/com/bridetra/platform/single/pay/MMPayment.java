/*
 * Starts an MM purchase. execute gives the order a new 7-character id, saves it and reports it to
 * the server. It then opens Purchase.order at once, without waiting for the reply; outcomes go to
 * MmBillingHelper.
 */
package com.bridetra.platform.single.pay;

import android.content.Context;

import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.protocol.RequestFactory;
import com.bridetra.platform.single.billing.MmBillingHelper;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.util.RandomUtil;

import mm.purchasesdk.Purchase;

public class MMPayment extends Payment {

	private Purchase purchase;
	private MmBillingHelper billingCallback;

	private Context context;
	private PaymentOrder order;

	@Override
	public void execute(Object... args) {
		// Expects the Context and the PaymentOrder; any other count does nothing.
		if (args.length != 2) {
			return;
		}

		context = (Context) args[0];
		order = (PaymentOrder) args[1];
		purchase = Purchase.getInstance();
		billingCallback = new MmBillingHelper(order);

		String seq = RandomUtil.generate(7);
		order.setOrderId(seq);
		saveOrder(order);

		String content = RequestFactory
				.getInstance()
				.buildMakeOrderRequest(order.channel, seq, order.price, order.itemId, "", order.description);

		String url = "https://api.example/standalone/makeOrder";

		// The order itself is the request callback here, so this class never sees the server
		// reply.
		HttpClient.getInstance().sendRequest(url, 3, content, order);

		purchase.order(context, order.getItemId(), billingCallback);
	}

	public boolean saveOrder(PaymentOrder order) {

		long result = OrderRepository.getInstance(context).insertOrder(order);

		return result != -1;
	}

}
