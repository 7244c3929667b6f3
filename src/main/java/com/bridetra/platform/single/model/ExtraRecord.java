/*
 * Record with nothing beyond the base state, label and detail.
 */
package com.bridetra.platform.single.model;

public class ExtraRecord extends BaseRecord {

}
