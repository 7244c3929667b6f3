/*
 * Serializable key/value pair; the no-argument constructor leaves both fields null.
 */
package com.bridetra.platform.single.payment;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
	private String key;
	private String value;
	
	public KeyValuePair() {
		
	}
	
	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
