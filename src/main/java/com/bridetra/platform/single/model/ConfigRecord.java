/*
 * Reply record with no fields beyond the base state, label and detail.
 */
package com.bridetra.platform.single.model;

public class ConfigRecord extends BaseRecord {
	
}
