/*
 * Wraps an untyped list of orders that stays null until setOrders is called.
 */
package com.bridetra.platform.single.model;

import java.util.ArrayList;

public class OrderListRecord extends BaseRecord {
	
	private ArrayList orders;
	
	public void setOrders(ArrayList orders) {
		this.orders = orders;
	}
	
	public ArrayList getOrders() {
		return this.orders;
	}

}
