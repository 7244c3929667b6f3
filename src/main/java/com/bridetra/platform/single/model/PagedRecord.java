/*
 * Holds one page of untyped records together with a separate total count.
 */
package com.bridetra.platform.single.model;

import java.util.ArrayList;

public class PagedRecord extends BaseRecord {
	private ArrayList records;
	/**
	 * Stored exactly as given and never derived from the size of records, so the two may differ.
	 */
	private int total;
	public void setRecords(ArrayList records) {
		this.records = records;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public int getTotal() {
		return this.total;
	}
	
	public ArrayList getRecords() {
		return this.records;
	}
}
