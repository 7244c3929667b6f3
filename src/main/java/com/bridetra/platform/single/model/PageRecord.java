/*
 * Keeps the page information as one string, null until set.
 */
package com.bridetra.platform.single.model;

public class PageRecord extends BaseRecord {
	
	String pages;
	
	public void setPages(String pages) {
		this.pages = pages;
	}
	
	public String getPages() {
		return this.pages;
	}

}
