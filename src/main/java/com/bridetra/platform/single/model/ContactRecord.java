/*
 * Adds a name and an address, each null until set, to the base record.
 */
package com.bridetra.platform.single.model;

public class ContactRecord extends BaseRecord {
	private String name;
	private String address;
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setAddress(String val){
		address = val;
	}
	
	public String getAddress(){
		return address;
	}
}
