/*
 * Serializable holder pairing a channel name with an amount and billing code for one item; plain
 * accessors, no validation, all fields null until set.
 */
package com.bridetra.platform.single.service;

import java.io.Serializable;

/**
 * 储存商品信息的计费点
 */
public class PayItem implements Serializable
{
	private String channelName;
	private String amount;
	private String code;
	
	
	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
