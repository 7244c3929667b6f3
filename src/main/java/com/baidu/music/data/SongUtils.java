/*
 * Helpers for choosing which song file to play or download, and for building request keys and
 * hashed names for songs.
 */
package com.baidu.music.data;

import com.baidu.music.model.SongFile;
import com.baidu.util.FileUtils;
import com.baidu.util.Md5Utils;
import com.baidu.util.StringUtils;

import java.util.Iterator;
import java.util.List;

public class SongUtils {

	/**
	 * Uses three passes. The first pass takes the first file whose bitrate matches: 192 or 320
	 * when quality is set, otherwise 128 or 64. The second pass takes the first file with flag
	 * "1", and the last falls back to the first element. With isDownload the first element wins at
	 * once. Example: bitrates [320, 128] with quality false pick the 128 file.
	 */
	public static SongFile pickSong(List songs, boolean quality, boolean isDownload) {
		if (songs == null || songs.isEmpty())
			return null;

		SongFile picked = null;
		// 先按码率查找最合适的文件
		for (Iterator it = songs.iterator(); it.hasNext();) {
			SongFile song = (SongFile) it.next();
			if (isDownload) {
				picked = song;
				break;
			}

			if (StringUtils.isBlank(song.bitrate)) {
				continue;
			}

			if (quality) {
				if ((song.bitrate.equals("192") || song.bitrate.equals("320"))) {
					picked = song;
					break;
				}
			} else {
				if ((song.bitrate.equals("128") || song.bitrate.equals("64"))) {
					picked = song;
					break;
				}
			}
		}

		// 没有找到合适码率的，则使用flag为1的
		if (picked == null) {
			for (Iterator it = songs.iterator(); it.hasNext();) {
				SongFile song = (SongFile) it.next();
				if (StringUtils.isBlank(song.flag)) {
					continue;
				}
				if (song.flag.equals("1")) {
					picked = song;
					break;
				}
			}
		}

		// 还是没找到，则使用第一个
		if (picked == null) {
			picked = (SongFile) songs.get(0);
		}

		return picked;
	}

	public static String buildSongUrl(long songId, boolean isHighQuality) {
		return buildSongInfoUrl(songId, isHighQuality, 0);
	}

	/**
	 * @param mode
	 *            0:普通高品质获取接口 1：HigherInfo 2：预留
	 */
	public static String buildSongInfoUrl(long songId, boolean isHighQuality, int mode) {
		String url = getBaseUrl(isHighQuality, mode);
		url += "&songid=" + Long.toString(songId);
		// The quality flag text is appended after the song id: id 7 without high quality gives the
		// base plus "&songid=7false", and the MD5 of that whole string is returned.
		url = url + String.valueOf(isHighQuality);
		return Md5Utils.md5(url);
	}

	/**
	 * Joins non-blank parts with "-" and appends the suffix directly, then hashes. Artist "A", no
	 * album, name "N" and suffix ".mp3" hash "A-N.mp3".
	 */
	public static String buildSongKey(String artist, String album, String name, String suffix) {
		String key = "";
		if (!StringUtils.isBlank(artist)) {
			key += artist;
		}

		if (!StringUtils.isBlank(album)) {
			if (!StringUtils.isBlank(key))
				key += "-";
			key += album;
		}

		if (!StringUtils.isBlank(name)) {
			if (!StringUtils.isBlank(key))
				key += "-";
			key += name;
		}

		if (!StringUtils.isBlank(suffix)) {
			key += suffix;
		}

		key = FileUtils.hash(key);
		return key;
	}

	public static String getBaseUrl(boolean isHighQuality, int mode) {
		String url;
		// Any nonzero mode selects the higherInfo endpoint; mode 0 picks highInfo or info by
		// quality.
		if (mode != 0) {
			if (mode == 1) {
				url = "http://openapi.baidu.com/rest/2.0/music/song/higherInfo?";
			} else {
				url = "http://openapi.baidu.com/rest/2.0/music/song/higherInfo?";
			}
		} else {
			if (isHighQuality)
				url = "http://openapi.baidu.com/rest/2.0/music/song/highInfo?";
			else
				url = "http://openapi.baidu.com/rest/2.0/music/song/info?";
		}
		return url;
	}
}
