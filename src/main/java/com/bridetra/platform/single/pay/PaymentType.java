package com.bridetra.platform.single.pay;

/**
 * 支持的支付类型。
 */
public enum PaymentType {
	/**
	 * 支付宝支付
	 */
	Alipayment,
	/**
	 * 华富宝支付
	 */
	HuafubaoPayment,
	/**
	 * MM支付
	 */
	MMPayment,

	/**
	 * 计费短信支付
	 */
	SMSPayment,

	/**
	 * 易宝支付
	 */
	YeePayment
}
