/*
 * Carries a result code and message; PaymentOrder turns the code into its status string.
 */
package com.bridetra.platform.single.model;

public class ResultRecord extends BaseRecord {
	
	String message;
	/**
	 * Defaults to 0 when no code was set.
	 */
	int code;
	
	public void setCode(int code){
		this.code = code;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public int getCode() {
		return this.code;
	}
}
