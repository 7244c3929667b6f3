package com.bridetra.platform.single.model;

import com.bridetra.platform.single.data.CompetitionData;

public class InfoRecord extends BaseRecord {
	
	private CompetitionData info;
	
	public void setInfo(CompetitionData ci) {
		this.info = ci;
	}
	
	public CompetitionData getInfo() {
		return this.info;
	}

}
