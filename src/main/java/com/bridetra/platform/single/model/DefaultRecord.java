/*
 * Plain record carrying only the base state, label and detail.
 */
package com.bridetra.platform.single.model;

public class DefaultRecord extends BaseRecord {
}
