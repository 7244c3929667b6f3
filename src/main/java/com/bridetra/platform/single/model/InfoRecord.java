/*
 * Pairs a CompetitionData payload with the reply's time text, on top of the shared state, label
 * and detail.
 */
package com.bridetra.platform.single.model;

import com.bridetra.platform.single.data.CompetitionData;

public class InfoRecord extends BaseRecord {
	
	/**
	 * Null until setInfo is called; the getter returns the same object that was stored.
	 */
	private CompetitionData info;
	
	public void setInfo(CompetitionData info) {
		this.info = info;
	}
	
	public CompetitionData getInfo() {
		return this.info;
	}
	
	private String timeText;
	
	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}
	
	/** The reply's time, epoch milliseconds as text. */
	public String getTimeText() {
		return this.timeText;
	}

}
