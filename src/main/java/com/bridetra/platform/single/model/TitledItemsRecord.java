/*
 * Groups an untyped item list under a title and a description, all three null until set.
 */
package com.bridetra.platform.single.model;

import java.util.ArrayList;

public class TitledItemsRecord extends BaseRecord {
	
	private String title;
	private String description;
	private ArrayList items;
	
	public void setItems(ArrayList items) {
		this.items = items;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setDescription(String desc) {
		this.description = desc;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Returns the stored list itself, so edits made by the caller show up in the record.
	 */
	public ArrayList getItems() {
		return this.items;
	}

}
