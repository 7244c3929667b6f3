/*
 * Carries the price, description, item id and auto-confirm flag that the game hands to the pay
 * center. It is Serializable so it can travel as an intent extra, which is how MerchantPay reads
 * it under cp_to_bridetra_data.
 */
package com.bridetra.platform.single.model;

import java.io.Serializable;

/**
 * 支付参数：游戏传给支付中心的商品信息
 */
public class PayParams implements Serializable {

	private int price;
	private String description;
	private String itemId;
	private Boolean autoConfirm;

	public PayParams(int price, String description, String itemId, Boolean autoConfirm) {
		this.price = price;
		this.description = description;
		this.itemId = itemId;
		this.autoConfirm = autoConfirm;
	}

	public int getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public String getItemId() {
		return itemId;
	}

	public Boolean getAutoConfirm() {
		return autoConfirm;
	}
}
