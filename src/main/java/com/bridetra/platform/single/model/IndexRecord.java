/*
 * Adds one integer index, zero until set, to the base record.
 */
package com.bridetra.platform.single.model;

public class IndexRecord extends BaseRecord {
	private int index;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

}
