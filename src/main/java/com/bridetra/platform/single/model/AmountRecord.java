/*
 * Holds a single integer amount on top of the shared record fields.
 */
package com.bridetra.platform.single.model;

public class AmountRecord extends BaseRecord {

	int amount;

	public void setAmount(int val) {
		this.amount = val;
	}

	public int getAmount() {
		return this.amount;
	}
}
