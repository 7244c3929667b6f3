package com.bridetra.platform.single.pay;

import com.bridetra.platform.single.model.PayParams;

public class YeePayment extends Payment {

	PayParams state;

	@Override
	public void execute(Object... args) {
		state = (PayParams) args[0];
	}
}
