/*
 * Adds one name, null until set, to the base record.
 */
package com.bridetra.platform.single.model;

public class UserRecord extends BaseRecord {
	
	private String name;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

}
