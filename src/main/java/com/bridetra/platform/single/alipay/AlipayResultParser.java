/*
 * Checks the shape of an Alipay result string and whether a 9000 status carries success="true".
 */
package com.bridetra.platform.single.alipay;

/**
 * 校验支付宝返回的结果：0 无法解析，1 支付宝未确认成功，2 通过
 */
public class AlipayResultParser {

	private final String result;

	public AlipayResultParser(String result) {
		this.result = result;
	}

	public int verify() {
		// Both markers must appear, else 0.
		if (result == null || !result.contains("resultStatus={") || !result.contains("};memo=")) {
			return 0;
		}
		// Any well-formed result without status 9000 still gives 2.
		if (result.contains("resultStatus={9000}") && !result.contains("success=\"true\"")) {
			return 1;
		}
		return 2;
	}
}
