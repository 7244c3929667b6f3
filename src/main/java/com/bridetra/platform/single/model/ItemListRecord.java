/*
 * Stores an untyped item list; it can be set but has no getter.
 */
package com.bridetra.platform.single.model;

import java.util.ArrayList;

public class ItemListRecord extends BaseRecord {
	
	private ArrayList items;
	public void setItems(ArrayList items) {
		this.items = items;
	}

}
