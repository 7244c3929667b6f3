/*
 * Fills the song info reply's public fields and its list of SongFile entries; SongInfo.setRawJson
 * calls parse only after the JSON is read and the error code is taken.
 */
package com.baidu.music.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The song info reply: the song's fields under the names below and its files in "songFiles".
 */
public class ApiResult extends SongInfo {
	public String resourceType;
	public String songId;
	public String title;
	public String artist;
	public String album;
	public String singerImage;
	private List<SongFile> songFiles = new ArrayList<SongFile>();

	/**
	 * Zero and negatives give false, e.g. 0 and -5; 1 gives true.
	 */
	public static boolean isValidId(long id) {
		return id > 0;
	}

	public List<SongFile> getSongFiles() {
		return songFiles;
	}

	@Override
	protected void parse(JSONObject obj) throws JSONException {
		// text gives null both for a missing name and for JSON null, so absent fields read as null
		// rather than "".
		resourceType = text(obj, "resourceType");
		songId = text(obj, "songId");
		title = text(obj, "title");
		artist = text(obj, "artist");
		album = text(obj, "album");
		singerImage = text(obj, "singerImage");
		// A new list on each parse, so a reused object drops the files of the earlier reply.
		songFiles = new ArrayList<SongFile>();
		JSONArray files = obj.optJSONArray("songFiles");
		// A missing or non-array "songFiles" leaves the list empty; an element that is not an
		// object throws, which setRawJson turns into error code -902.
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject f = files.getJSONObject(i);
			SongFile file = new SongFile();
			file.url = text(f, "url");
			file.bitrate = text(f, "bitrate");
			file.flag = text(f, "flag");
			file.fileSize = text(f, "fileSize");
			file.format = text(f, "format");
			songFiles.add(file);
		}
	}

	@Override
	public SongInfo copy() {
		return new ApiResult();
	}
}
