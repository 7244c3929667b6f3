/*
 * Holds one billing point from a channel's amounts JSON: amount, code and destination; PayChannel
 * keys its map by the amount.
 */
package com.bridetra.platform.single.service;

import java.io.Serializable;

/**
 * 存储详细的计费点信息
 */
public class PayAmount implements Serializable
{
	private String amount;
	private String code;
	private String dest;
	
	public String getCode() {
		return code;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}
}
