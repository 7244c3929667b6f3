/*
 * Adds one integer count, zero until set, to the base record.
 */
package com.bridetra.platform.single.model;

public class CountRecord extends BaseRecord {
	
	private int count;

	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return this.count;
	}
}
