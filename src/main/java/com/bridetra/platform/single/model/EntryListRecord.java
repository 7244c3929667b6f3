/*
 * Wraps an untyped list of entries that stays null until setEntries is called.
 */
package com.bridetra.platform.single.model;

import java.util.ArrayList;

public class EntryListRecord extends BaseRecord {
	
	private ArrayList entries;
	
	public void setEntries(ArrayList entries) {
		this.entries = entries;
	}
	
	public ArrayList getEntries() {
		return this.entries;
	}

}
