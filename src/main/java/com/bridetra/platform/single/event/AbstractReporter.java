/*
 * Declares four event reporting calls for subclasses to supply: by item alone, with an order id,
 * with a code and message, and an asynchronous form of that last one.
 */
package com.bridetra.platform.single.event;

public abstract class AbstractReporter {
	/**
	 * 事件上报接口
	 */
	public abstract void sendEvent(String itemId);

	/**
	 * 事件上报接口
	 */
	public abstract void sendEventWithValue(String orderId, String itemId);
	
	
	/**
	 * 事件上报接口
	 */
	public abstract void sendEventDetail(String orderId, String itemId, int code, String message);
	
	
	/**
	 * 事件上报接口
	 */
	public abstract void sendEventDetailAsync(String orderId, String itemId, int code, String message);
	
}
