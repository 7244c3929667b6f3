/*
 * Collects PayItem entries into a cart, together with a free-text note.
 */
package com.bridetra.platform.single.model;

import com.bridetra.platform.single.service.PayItem;

import java.util.ArrayList;

public class CartRecord extends BaseRecord {

	/**
	 * Defaults to an empty string, so the note is never null unless setNote passes null.
	 */
	public String note = "";
	ArrayList items = new ArrayList();
	
	public void addItem(PayItem item) {
		items.add(item);
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * Hands back the live list, so changes made by the caller change this cart.
	 */
	public ArrayList getItems() {
		return items;
	}
	
}
