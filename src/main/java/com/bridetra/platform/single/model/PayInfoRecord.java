/*
 * Wraps a single PayInfo, null until setPayInfo is called.
 */
package com.bridetra.platform.single.model;

import com.bridetra.platform.single.data.PayInfo;

public class PayInfoRecord extends BaseRecord {

	private PayInfo payInfo;

	public void setPayInfo(PayInfo info) {
		this.payInfo = info;
	}

	public PayInfo getPayInfo() {
		return this.payInfo;
	}

}
