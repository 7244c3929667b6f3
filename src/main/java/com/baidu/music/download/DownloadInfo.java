/*
 * Mutable record of one song download, shared by DownloadController, DownloadRequestCallback and
 * the thread manager, which read and write its package-private fields directly. A new download
 * starts from the no-argument constructor with songId, urlDigest, hd and lossless set. The
 * callback then adds songInfo, url, totalBytes and postFix, and prepareDownload fills the
 * table-backed fields through updateFrom. The public getters expose a few fields outside the
 * package.
 */
package com.baidu.music.download;

import com.baidu.music.model.ApiResult;

/**
 * 下载类
 * 
 */
public class DownloadInfo {

	/**
	 * Row id from the insert, narrowed to int by prepareDownload.
	 */
	int id; // DatabaseHelper层维护
	String url; // 下载地址
	String urlDigest; // url的摘要
	String trackTitle;
	String artist; // 歌手名称
	String album; // 歌曲所属专辑名称
	String singerImg; // 歌手头像
	String lyricUrl; // 歌词下载地址
	String fileName; // 歌曲文件名
	String savePath; // 歌曲存放路径
	String saveName; // 歌曲存放名称
	String postFix; // 格式
	boolean exists;// 文件是否存在
	long addedTime; // 歌曲加入时间
	long lastMod; // 上次修改时间
	int visibility;// 是否在音乐库可见
	int control;
	/**
	 * Numeric state that addDownload compares against fixed codes such as 190 and 200.
	 */
	int status; // 当前状态
	/**
	 * -1 when the song's file size could not be parsed.
	 */
	long totalBytes;// 总字节
	long currentBytes;// 当前字节
	boolean mediaScanned;// 是否加入媒体扫描
	/**
	 * volatile, so a change made on one thread is seen by others without locking.
	 */
	volatile boolean hasActiveThread = false;// 是否在使用
	String data;
	long songId;// 歌曲id
	boolean lossless;
	boolean hd;
	String songVersion;
	DownloadThread downloadThread = null;

	/**
	 * addDownload reads this and running to avoid queueing an info twice.
	 */
	boolean pending = false;
	ApiResult songInfo;
	boolean running = false;
	int timeoutMs = 700;

	DownloadInfo() {
	}

	/**
	 * Takes every table-backed value; exists, data, songInfo, hd, lossless and the flags keep
	 * their defaults.
	 */
	DownloadInfo(int id, String url, String urlDigest, String trackTitle,
			String artist, String album, String singerImg, String lyricUrl,
			String savePath, String fileName, String saveName, String postFix,
			long addedTime, long lastMod, int visibility, int control,
			int status, long totalBytes, long currentBytes, boolean mediaScanned,
			long songId) {
		this.id = id;
		this.url = url;
		this.urlDigest = urlDigest;
		this.trackTitle = trackTitle;
		this.artist = artist;
		this.album = album;
		this.singerImg = singerImg;
		this.lyricUrl = lyricUrl;
		this.fileName = fileName;
		this.savePath = savePath;
		this.saveName = saveName;
		this.postFix = postFix;
		this.lastMod = lastMod;
		this.addedTime = addedTime;
		this.visibility = visibility;
		this.control = control;
		this.status = status;
		this.totalBytes = totalBytes;
		this.currentBytes = currentBytes;
		this.mediaScanned = mediaScanned;
		this.songId = songId;
	}

	public String getTrackTitle() {
		return this.trackTitle;
	}

	/**
	 * The _url, _urlDigest and _songId arguments are not stored, so those fields keep the values
	 * set before the call.
	 */
	void updateFrom(int _id, String _url, String _urlDigest, String _title,
			String _artist, String _album, String _singerImg, String _lyricUrl,
			String _savePath, String _fileName, String _saveName,
			String _postFix, long _addedTime, long _lastMod, int _visibility,
			int _control, int _status, long _totalBytes, long _currentBytes,
			boolean _mediaScanned, long _songId) {
		id = _id;
		trackTitle = _title;
		artist = _artist;
		album = _album;
		singerImg = _singerImg;
		lyricUrl = _lyricUrl;
		savePath = _savePath;
		fileName = _fileName;
		saveName = _saveName;
		postFix = _postFix;
		lastMod = _lastMod;
		addedTime = _addedTime;
		visibility = _visibility;
		control = _control;
		status = _status;
		totalBytes = _totalBytes;
		currentBytes = _currentBytes;
		mediaScanned = _mediaScanned;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public int getStatus() {
		return this.status;
	}

	public long getSongId() {
		return this.songId;
	}

	public String getSongVersion() {
		return songVersion;
	}

	@Override
	public String toString() {
		return "DownloadInfo [mId=" + id + ", mUrl=" + url + ", mUrlDigest="
				+ urlDigest + ", mTrackTitle=" + trackTitle + ", mAlbum="
				+ album + ", mArtist=" + artist + ", mSingerImg=" + singerImg
				+ ", mLyricUrl=" + lyricUrl + ", mFileName=" + fileName
				+ ", mSavePath=" + savePath + ", mSaveName=" + saveName
				+ ", mPostFix=" + postFix + ", isExist=" + exists
				+ ", mAddedTime=" + addedTime + ", mLastMod=" + lastMod
				+ ", mVisibility=" + visibility + ", mControl=" + control
				+ ", mStatus=" + status + ", mTotalBytes=" + totalBytes
				+ ", mCurrentBytes=" + currentBytes + ", mMediaScanned="
				+ mediaScanned + ", mHasActiveThread=" + hasActiveThread
				+ ", mData=" + data + ", mSongId=" + songId
				+ ", mSongVersion=" + songVersion + ", mDownloadThread="
				+ downloadThread + "]";
	}

}
