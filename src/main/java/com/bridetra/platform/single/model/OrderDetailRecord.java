/*
 * Flat record for a single order: ids, item name, channel, price and amount, status, times and a
 * nested PayInfo.
 */
package com.bridetra.platform.single.model;

import com.bridetra.platform.single.data.PayInfo;

public class OrderDetailRecord extends BaseRecord {

	private String orderId;
	private String itemId;
	private String itemName;
	private String channel;
	/**
	 * Price and amount are plain ints and default to 0 when absent; the class does no conversion
	 * on them.
	 */
	private int price;
	private int amount;
	private String description;
	/**
	 * orderStatus is an int here, while PaymentOrder keeps its status as a string such as "2" or
	 * "3".
	 */
	private int orderStatus;
	/**
	 * createTime and orderTime are ints stored as given, unlike timeText, which keeps the time as
	 * text.
	 */
	private int createTime;
	/**
	 * Null until setPaymentInfo is called; getPaymentInfo returns the stored object unchanged.
	 */
	private PayInfo paymentInfo;
	private int orderTime;
	
	public void setPaymentInfo(PayInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public void setOrderTime(int orderTime) {
		this.orderTime = orderTime;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getOrderTime() {
		return this.orderTime;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	public PayInfo getPaymentInfo() {
		return this.paymentInfo;
	}

	public void setOrderStatus(int status) {
		this.orderStatus = status;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public void setCreateTime(int time) {
		this.createTime = time;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getItemId() {
		return this.itemId;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public String getItemName() {
		return this.itemName;
	}

	public String getChannel() {
		return this.channel;
	}

	public int getPrice() {
		return this.price;
	}

	public int getAmount() {
		return this.amount;
	}

	public String getDescription() {
		return this.description;
	}

	public int getOrderStatus() {
		return this.orderStatus;
	}

	public int getCreateTime() {
		return this.createTime;
	}
	
	private String timeText;
	
	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}
	
	/** The reply's time, epoch milliseconds as text. */
	public String getTimeText() {
		return this.timeText;
	}

}
