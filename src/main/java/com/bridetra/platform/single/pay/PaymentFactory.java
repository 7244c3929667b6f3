/*
 * Returns a new, unconfigured Payment for a PaymentType; the caller must still call execute with
 * that type's arguments.
 */
package com.bridetra.platform.single.pay;

/**
 * {@link Payment}工厂类。用来创建指定类型的{@link Payment}实例。
 */
public class PaymentFactory {

	public static Payment create(PaymentType type) {

		Payment p = null;

		switch (type) {
		case Alipayment:
			p = new AlipayPayment();
			break;
		case HuafubaoPayment:
			p = new HuafubaoPayment();
			break;
		case MMPayment:
			p = new MMPayment();
			break;
		case SMSPayment:
			p = new SmsPayment();
			break;
		case YeePayment:
			p = new YeePayment();
			break;
		}

		return p;
	}
}
