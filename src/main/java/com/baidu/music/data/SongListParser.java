/*
 * Turns a JSON array into a list of SongInfo objects, each holding one element's raw JSON.
 */
package com.baidu.music.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.baidu.music.model.SongInfo;

public class SongListParser {
	public List parseSongs(JSONArray jsonArray,SongInfo outSongInfo) {
		// Returns null for a null or empty array.
		if (jsonArray == null || jsonArray.length() == 0)
			return null;
		List songs = new ArrayList();
		int len = jsonArray.length();
		// The caller's object is filled for the first element and copies of it for the rest; an
		// element that is not a JSON object still adds an entry without setting its raw JSON.
		SongInfo songInfo = outSongInfo;
		for (int i = 0; i < len; i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject != null)
				songInfo.setRawJson(jsonObject.toString());

			if (songInfo != null)
				songs.add(songInfo);
			
			songInfo = outSongInfo.copy();
		}
		return songs;
	}
}
