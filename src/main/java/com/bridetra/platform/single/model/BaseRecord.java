/*
 * Base for every reply record here: a numeric state plus optional label and detail text, which
 * subclasses extend with their own payload.
 */
package com.bridetra.platform.single.model;

public abstract class BaseRecord {
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDetail() {
		return detail;
	}
	/**
	 * Starts at -1, so a record whose state was never set cannot be mistaken for state 0.
	 */
	protected int state = -1;
	protected String label;
	protected String detail;
	
}
