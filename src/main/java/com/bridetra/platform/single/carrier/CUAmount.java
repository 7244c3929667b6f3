/*
 * Two prices in yuan, 4 and 6, each read back through getValue.
 */
package com.bridetra.platform.single.carrier;

/**
 * 联通需要拆分发送短信的资费（元）
 */
public enum CUAmount {
	CUAmountFour(4), CUAmountSix(6);

	private final int value;

	CUAmount(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
