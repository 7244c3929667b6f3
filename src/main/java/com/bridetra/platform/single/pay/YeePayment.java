/*
 * Only stores the first execute argument, cast to PayParams, in params.
 */
package com.bridetra.platform.single.pay;

import com.bridetra.platform.single.model.PayParams;

public class YeePayment extends Payment {

	PayParams params;

	@Override
	public void execute(Object... args) {
		params = (PayParams) args[0];
	}
}
