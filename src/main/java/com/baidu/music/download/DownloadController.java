/*
 * Coordinates song downloads through one shared instance, whose constructor stores the application
 * context in a static field that the queued database jobs read. For a new song, addDownload asks
 * the song info manager for details; its callback then calls prepareDownload to insert a row and
 * hands the info to the thread manager. For a known song, addDownload uses the thread manager
 * directly. Status changes and deletions are queued on SingleThreadJobPool, so they reach the
 * table later and in queue order. Listeners registered per song id receive progress and
 * data-change calls.
 */
package com.baidu.music.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.cache2.CacheMap;
import com.baidu.music.data.SongUtils;
import com.baidu.music.download.db.DownloadContract;
import com.baidu.music.download.db.DownloadDatabaseHelper;
import com.baidu.music.manager.SingleThreadJobPool;
import com.baidu.music.songinfo.SongInfoManagerProvider;
import com.baidu.util.LogUtil;
import com.baidu.util.Md5Utils;

import java.util.ArrayList;

class DownloadController {

	/**
	 * Listeners keyed by song id; notifyProgress and notifyDataChanged look one up by info.songId.
	 */
	private CacheMap listeners = new CacheMap();
	private static DownloadController instance;
	/**
	 * Set by the first getInstance call only; context arguments passed later are ignored.
	 */
	static Context appContext;
	DownloadThreadManager threadManager = null;

	private DownloadController(Context context) {
		DownloadController.appContext = context;
	}

	public static synchronized DownloadController getInstance(Context c) {
		if (instance == null) {
			instance = new DownloadController(c);
		}
		return instance;
	}

	/**
	 * Queues a write of the status column for one song; song 42 gives the where clause "song_id =
	 * 42".
	 */
	public static void updateStatus(long songId, int status) {
		String where = " = " + songId;
		ContentValues values = new ContentValues();
		values.put("status", status);
		where = "song_id" + where;
		enqueueUpdate(values, where);
	}

	/**
	 * Stamps last_mod into the caller's values, then queues the update so it runs on the job pool
	 * thread instead of the caller's.
	 */
	public static void enqueueUpdate(ContentValues values, String where) {
		values.put("last_mod",
				Long.valueOf(System.currentTimeMillis()));
		UpdateStatusTask job = new UpdateStatusTask(values, where);
		job.setName("updateDownloadStatus thread  : " + where);
		SingleThreadJobPool.enqueueJob(job);
	}

	/**
	 * Needs songInfo from DownloadRequestCallback, otherwise it returns without inserting; the
	 * songId text must parse as a long or NumberFormatException propagates.
	 */
	void prepareDownload(final DownloadInfo runningInfo) {
		if (runningInfo.songInfo == null) {
			return;
		}

		long songId = Long.parseLong(runningInfo.songInfo.songId);
		String url = runningInfo.url; // 下载地址
		String urlDigest = runningInfo.urlDigest; // url的摘要
		String trackTitle = runningInfo.songInfo.title;
		String artist = runningInfo.songInfo.artist; // 歌手名称
		String album = runningInfo.songInfo.album; // 歌曲所属专辑名称
		String singerImg = runningInfo.songInfo.singerImage; // 歌手头像
		String lyricUrl = ""; // 歌词下载地址
		String savePath = DownloadPaths.downloadDir; // 歌曲存放路径

		String fileName = SongUtils.buildSongKey(artist, album, trackTitle, null);
		// The stored name is the MD5 hex of the song key, so the same artist, album and title map
		// to the same name.
		String saveName = Md5Utils.md5(fileName); // 歌曲存放名称
		LogUtil.debug("SongFileName", "fileName : " + fileName);
		runningInfo.fileName = fileName;

		String postFix = runningInfo.postFix; // 格式

		long addedTime = System.currentTimeMillis(); // 歌曲加入时间
		long lastMod = addedTime; // 上次修改时间

		int visibility = 1; // 是否在音乐库可见

		int status = 190; // 当前状态

		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("url_md", urlDigest);
		values.put("album", album);
		values.put("artist", artist);
		values.put("singer_img", singerImg);
		values.put("track_title", trackTitle);
		values.put("lyric_url", lyricUrl);
		values.put("save_path", savePath);
		values.put("save_name", saveName);
		values.put("file_name", fileName);
		values.put("added_time", addedTime);
		values.put("last_mod", lastMod);
		values.put("status", status);
		values.put("visibility", visibility);
		values.put("song_id", songId);

		Uri uri = DownloadDatabaseHelper.getInstance(appContext, "TingMp3DB.db", 1).insert(
				DownloadContract.getContentUri(), values);
		int rowId = 0;

		if (uri == null) {
			LogUtil.debug("DownloadController", "prepareDownload error songId : " + songId
					+ " row id : " + uri);
			// A failed insert reports code 491 to the listener and leaves runningInfo without a
			// row id.
			notifyDataChanged(runningInfo, 491);
			return;
		}
		rowId = (int) ContentUris.parseId(uri);
		LogUtil.debug("DownloadController", "prepareDownload songId : " + songId
				+ " row idxxx : " + rowId);
		if (runningInfo != null) {
			// Copies the row id and inserted values back into the info, which also sets control,
			// totalBytes and currentBytes to 0.
			runningInfo.updateFrom(rowId, url, urlDigest, trackTitle, artist, album,
					singerImg, lyricUrl, savePath, fileName, saveName, postFix, addedTime,
					lastMod, visibility, 0, status, 0, 0, false, songId);
		}
	}

	/**
	 * Deletes the oldest rows with status of at least 200, ordered by last_mod, and returns their
	 * _data paths, or null when the query gives no cursor.
	 */
	public ArrayList trimDatabase(int maxNumDownloads) {
		ArrayList paths = new ArrayList();
		Cursor cursor = DownloadDatabaseHelper.getInstance(appContext, "TingMp3DB.db", 1).query(
				DownloadContract.getContentUri(),
				new String[] { "_id",
						"_data" },
				"status >= 200", null,
				"last_mod");
		if (cursor == null) {
			LogUtil.debug("DownloadController", "++++null cursor in trimDatabase ");
			return null;
		}
		LogUtil.debug("DownloadController", "++++trim cursor.getCount() : "
				+ cursor.getCount());
		int idColumn;
		int fileColumn;
		ArrayList idList = new ArrayList();
		if (cursor.moveToFirst()) {
			// With 12 such rows and a limit of 10, the two oldest are taken; the size check also
			// stops at maxNumDownloads rows, so 30 rows with a limit of 10 take only 10.
			int numWaiting = cursor.getCount() - maxNumDownloads;
			idColumn = cursor.getColumnIndexOrThrow("_id");
			fileColumn = cursor.getColumnIndexOrThrow("_data");

			for (; numWaiting > 0; numWaiting--) {
				idList.add(Long.valueOf(cursor.getLong(idColumn)));
				paths.add(cursor.getString(fileColumn));
				if (idList.size() >= maxNumDownloads) {
					break;
				}
				if (!cursor.moveToNext()) {
					break;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		LogUtil.debug("DownloadController", "+++trimDatabase,delete size;" + idList.size());
		StringBuilder deleteWhere = new StringBuilder();
		// Build the where statement:
		if (idList.size() > 0) {
			deleteWhere.append("_id");
			deleteWhere.append(" IN(");
			for (int i = 0; i < idList.size(); ++i) {
				deleteWhere.append(idList.get(i));
				if (i != idList.size() - 1) {
					deleteWhere.append(",");
				}
			}
			deleteWhere.append(")");
			LogUtil.debug("DownloadController", "+++trimDatabase,sql:"
					+ deleteWhere.toString());
			DownloadDatabaseHelper.getInstance(appContext, "TingMp3DB.db", 1).delete(
					DownloadContract.getContentUri(), deleteWhere.toString(), null);
		}
		return paths;
	}

	/**
	 * Must run before addDownload or getDownloadInfo, which use threadManager directly;
	 * DownloadManager's constructor calls it.
	 */
	void initDatabase() {
		// A second call keeps the existing manager.
		if (this.threadManager == null) {
			this.threadManager = new DownloadThreadManager(appContext);
		}
	}

	public void removeDownload(long songId) {
		// Removing always deletes the file as well.
		deleteDownload(songId, true);
	}

	/**
	 * The row delete is queued and runs later, while the cancel runs right away if threadManager
	 * exists.
	 */
	public void deleteDownload(long songId, boolean deleteFile) {
		DeleteDownloadTask job = new DeleteDownloadTask(this, songId);
		job.setName("deleteDownload thread  : songId = " + songId);
		SingleThreadJobPool.enqueueJob(job);

		if (this.threadManager != null) {
			this.threadManager.cancel(songId, deleteFile);
		}
	}

	/**
	 * Synchronized, so two addDownload calls cannot pass the status checks for the same song at
	 * once.
	 */
	public synchronized void addDownload(long songId, boolean isHD, boolean isLossless) {
		DownloadInfo downloadInfo = getDownloadInfo(songId);
		if (downloadInfo != null) {
			// Status 189 stops here. Status 190 stops if pending, otherwise falls through to the
			// running check of 192. Statuses 200 and 201 only notify code 201. Any other status
			// restarts the download.
			switch (downloadInfo.status) {
			case 189:
				LogUtil.debug("DownloadController",
						"error in the status of STATUS_UNDOWNLOADED");
				return;
			case 190:
				if (downloadInfo.pending) {
					LogUtil.debug("DownloadController", "the entry id= (" + songId
							+ ")is pending ");
					return;
				}
			case 192:
				if (downloadInfo.running) {
					LogUtil.debug("DownloadController", "the entry id= (" + songId
							+ ")is running ");
					return;
				}
				break;
			case 200:
			case 201:
				notifyDataChanged(downloadInfo, 201);
				return;
			default:
				break;
			}
			// update status first
			updateStatus(songId, 190);
			// The status write is only queued, and the in-memory status is left as it was when the
			// thread manager takes the info.
			this.threadManager.addPending(downloadInfo);
			this.threadManager.chooseToStart();
		} else {
			// An unknown song first needs its details; DownloadRequestCallback continues once they
			// arrive.
			DownloadInfo runningInfo = new DownloadInfo();
			runningInfo.urlDigest = SongUtils.buildSongUrl(songId, isHD);
			runningInfo.songId = songId;
			runningInfo.hd = isHD;
			runningInfo.lossless = isLossless;
			// Lossless requests pass 2 to the song info job and others pass 0.
			SongInfoManagerProvider.getInstance(appContext).getSongInfoManager(appContext)
					.submitSongInfoJob(songId, isHD, isLossless ? 2 : 0,
							new DownloadRequestCallback(this, runningInfo, isLossless, isHD));
		}
	}

	public void addListener(long id, DownloadListener listener){
		listeners.put(id, listener);
	}

	/**
	 * With no listener for the song id the call does nothing; a null info is logged and ignored.
	 */
	public void notifyProgress(DownloadInfo info) {
		if (info == null) {
			LogUtil.debug("DownloadController",
					"onDownloadProgressChanged downloadInfo == null");
			return;
		}

		DownloadListener listener = (DownloadListener) this.listeners
				.get(info.songId);
		if (listener != null) {
			listener.onProgressChanged(info.songId, info.currentBytes,
					info.totalBytes);
		}
	}

	/**
	 * errorType reaches the listener as its code argument.
	 */
	public void notifyDataChanged(DownloadInfo info, int errorType) {
		if (info == null) {
			LogUtil.debug("DownloadController",
					"onDownloadDataChanged downloadInfo == null");
			return;
		}
		LogUtil.debug("DownloadController", "onDownloadDataChanged songId="
				+ info.songId);
		DownloadListener listener = (DownloadListener) this.listeners
				.get(info.songId);
		if (listener != null) {
			listener.onDataChanged(info.songId, errorType);
		}
	}

	public DownloadInfo getDownloadInfo(long songId) {
		return this.threadManager.getInfo(songId);
	}
}
