package com.baidu.music.model;

/**
 * One file of a song, as listed in "songFiles" of the song info reply.
 */
public class SongFile {
	public String url;
	public String bitrate;
	public String flag;
	public String fileSize;
	public String format;
}
