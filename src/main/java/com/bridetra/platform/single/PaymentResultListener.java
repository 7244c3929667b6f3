package com.bridetra.platform.single;

import com.bridetra.platform.single.event.AbstractReporter;

/**
 * Hears how a payment ended and tells the game's AbstractReporter: a paid order as
 * sendEventWithValue(orderId, itemId) (itemId "MONEY" for the game currency), a failure as
 * sendEventDetail, an error as sendEventDetailAsync, a cancel as sendEvent(itemId).
 */
public class PaymentResultListener
{
	private AbstractReporter reporter()
	{
		return PaymentService.getInstance().getReporter();
	}

	public void onPaySuccess(String orderId, String itemId)
	{
		if (reporter() != null)
			reporter().sendEventWithValue(orderId, itemId);
	}

	public void onSuccess(String orderId, String itemId)
	{
		onPaySuccess(orderId, itemId);
	}

	public void onPayFailure(String orderId, String itemId, int code, String message)
	{
		if (reporter() != null)
			reporter().sendEventDetail(orderId, itemId, code, message);
	}

	public void onFailure(String orderId, String itemId, int code, String message)
	{
		onPayFailure(orderId, itemId, code, message);
	}

	public void onPayFailed(String orderId, String itemId, int code, String message)
	{
		onPayFailure(orderId, itemId, code, message);
	}

	public void onPayError(String orderId, String itemId, int code, String message)
	{
		if (reporter() != null)
			reporter().sendEventDetailAsync(orderId, itemId, code, message);
	}

	public void onError(String orderId, String itemId, int code, String message)
	{
		onPayError(orderId, itemId, code, message);
	}

	public void onCancel(String itemId)
	{
		if (reporter() != null)
			reporter().sendEvent(itemId);
	}
}
