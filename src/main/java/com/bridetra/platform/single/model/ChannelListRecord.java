/*
 * Builds a list of PayChannel objects from the "paychannels" array of a JSON reply.
 */
package com.bridetra.platform.single.model;

import com.bridetra.platform.single.service.PayChannel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelListRecord extends BaseRecord {
	
	ArrayList channels = new ArrayList();
	
	/**
	 * Each array element is passed to PayChannel as its JSON text; any exception is printed, and
	 * channels keeps whatever was added before the failure, so a missing key leaves it empty.
	 */
	public ChannelListRecord(JSONObject json) {
		try {
			JSONArray paychannels = json.getJSONArray("paychannels");
			for (int i = 0;i<paychannels.length();i++) {
				JSONObject item = paychannels.getJSONObject(i);
				PayChannel channel = new PayChannel(item.toString());
				channels.add(channel);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public ArrayList getChannels() {
		return this.channels;
	}

}
