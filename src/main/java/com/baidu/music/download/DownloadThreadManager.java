/*
 * Keeps the in-memory state of song downloads and runs queued items through a capped number of
 * threads. BuildListThread fills downloadInfoMap from the database, and addPending queues items.
 * chooseToStart takes the queue head whenever runningThreadCount is below maxThreadCount, and
 * startDownload marks it 192, stores that, opens a log record and starts a DownloadThread that
 * reports through DownloadHandler. The handler calls stopDownload and chooseToStart when a
 * download ends, so queued items run in order. cancel marks an item 490, stops and dequeues it and
 * deletes its temp file through a job pool.
 */
package com.baidu.music.download;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.baidu.music.manager.Job;
import com.baidu.music.manager.SingleThreadJobPool;
import com.baidu.music.stats.DownloadLogger;
import com.baidu.util.LogUtil;
import com.baidu.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class DownloadThreadManager {
    DownloadController controller;

    /**
     * FIFO queue of waiting downloads; chooseToStart always takes index 0, and addPending rejects
     * a second entry for the same song.
     */
    private List pendingList = Collections.synchronizedList(new LinkedList());

    /**
     * Keyed by the boxed songId (Long), so lookups must pass a long, as getInfo and cancel do.
     */
    Map downloadInfoMap = Collections.synchronizedMap(new HashMap());

    /**
     * Raised in startDownload, lowered in stopDownload and clamped at zero.
     */
    private volatile int runningThreadCount = 0;
    /**
     * With a cap of 1, chooseToStart starts a download only while none is counted as running.
     */
    private int maxThreadCount = 1;

    Context context;

    BuildListThread buildThread = null;
    DownloadLogger downloadLogger;

    TempFileCleanThread tempCleanThread;

    private int idleCounter = 0;

    private Handler handler = new DownloadHandler(this);


    /**
     * controller must be set before the cleanup thread starts, because that thread reads recent
     * downloads through it. tempCleanThread is always null here, so the thread is always started.
     */
    public DownloadThreadManager(Context context) {
        this.context = context;

        downloadLogger = DownloadLogger.getInstance(this.context);
        controller = DownloadController.getInstance(this.context);

        if (tempCleanThread == null) {
            tempCleanThread = new TempFileCleanThread(this);
            tempCleanThread.start();
        }


        startBuildThread();
    }


    /**
     * Returns null only for a null cursor; a missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException. scanned maps to true only when stored as 1.
     */
    DownloadInfo cursorToInfo(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        int statusIndex = cursor.getColumnIndexOrThrow("status");

        DownloadInfo info = new DownloadInfo(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("url")),
                cursor.getString(cursor.getColumnIndexOrThrow("url_md")),
                cursor.getString(cursor.getColumnIndexOrThrow("track_title")),
                cursor.getString(cursor.getColumnIndexOrThrow("artist")),
                cursor.getString(cursor.getColumnIndexOrThrow("album")),
                cursor.getString(cursor.getColumnIndexOrThrow("singer_img")),
                cursor.getString(cursor.getColumnIndexOrThrow("lyric_url")),
                cursor.getString(cursor.getColumnIndexOrThrow("save_path")),
                cursor.getString(cursor.getColumnIndexOrThrow("file_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("save_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("postfix")),
                cursor.getLong(cursor.getColumnIndexOrThrow("added_time")),
                cursor.getLong(cursor.getColumnIndexOrThrow("last_mod")),
                cursor.getInt(cursor.getColumnIndexOrThrow("visibility")),
                cursor.getInt(cursor.getColumnIndexOrThrow("control")),
                cursor.getInt(statusIndex),
                cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes")),
                cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes")),
                (cursor.getInt(cursor.getColumnIndexOrThrow("scanned")) == 1),
                cursor.getLong(cursor.getColumnIndexOrThrow("song_id")));
        // Rows loaded from the database have no DownloadThread attached yet.
        info.hasActiveThread = false;

        return info;
    }

    /**
     * Called by TempFileCleanThread, which passes the returned list to FileUtils.clearTempFiles.
     */
    final ArrayList getRecentDownloads() {
        return controller.trimDatabase(30);
    }

    /**
     * The lock and null check allow one build thread per manager; buildThread is assigned before
     * start so that BuildListThread's identity check passes.
     */
    private void startBuildThread() {
        synchronized (this) {
            if (buildThread == null) {
                buildThread = new BuildListThread(this);
                buildThread.start();
            }
        }
    }

    private void startDownload(DownloadInfo info) {

        LogUtil.debug("DownloadThreadManager",
                "in startDownload mRunningThread = " + runningThreadCount + " mPendingList.size =  "
                        + pendingList.size());


        // Dequeuing first keeps chooseToStart from picking the same item again.
        removePending(info);
        info.status = 192;
        info.control = 0;
        // The running status 192 is set in memory and also written to the song's row.
        DownloadController.updateStatus(info.songId, 192);

        runningThreadCount++;

        DownloadThread thread = new DownloadThread(context, info, handler);

        info.downloadThread = thread;
        info.hasActiveThread = true;

        thread.start();

        // The record id returned by startRecord is needed to mark the connect phase.
        long logID = downloadLogger.startRecord(info);
        downloadLogger.beginConnect(logID);
    }

    /**
     * Lowers the count only when a thread was attached, then clears it, so a second call for the
     * same info leaves the count unchanged.
     */
    final void stopDownload(DownloadInfo info) {
        info.hasActiveThread = false;
        if (info.downloadThread != null) {
            info.downloadThread.stopDownload();
            info.downloadThread = null;
            synchronized (context) {
                runningThreadCount--;
                if (runningThreadCount < 0) {
                    runningThreadCount = 0;
                }
            }
        }
    }

    /**
     * Builds <dir>/<name>.temp. saveName wins over fileName, and a blank savePath falls back to
     * DownloadPaths.downloadDir. Example: "/sdcard/music" and
     * "song" give "/sdcard/music/song.temp".
     */
    private void deleteTempFile(DownloadInfo info) {
        String fileName = info.fileName;
        String pathName = info.savePath;
        String saveName = info.saveName;

        if (StringUtils.isBlank(pathName)) {
            LogUtil.debug("DownloadThreadManager", "++savepath is null");
            pathName = DownloadPaths.downloadDir;
        }

        // the save name, when set, takes precedence over the file name
        if (!StringUtils.isBlank(saveName)) {
            fileName = saveName;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(pathName).append(File.separator).append(fileName).append(".temp");
        final String tempFile = sb.toString();

        LogUtil.debug("DownloadThreadManager", "+++savePath:" + pathName + " tempFile = " + tempFile);

        // The delete runs on SingleThreadJobPool rather than on the calling thread.
        Job job = new DeleteTempFileJob(this, tempFile);
        job.setName("delete temp file job ");

        SingleThreadJobPool.enqueueJob(job);

    }


    private void removePending(DownloadInfo info) {
        if (pendingList == null || info == null) {
            return;
        }
        info.pending = false;
        pendingList.remove(info);
    }

    public DownloadInfo getInfo(long id) {
        if (downloadInfoMap == null || downloadInfoMap.size() == 0) {
            return null;
        }

        return (DownloadInfo) downloadInfoMap.get(id);
    }

    /**
     * Starts at most one download per call. Example: with running 0, max 1 and pending [A, B], A
     * starts and running becomes 1; later calls start nothing until stopDownload brings it back to
     * 0.
     */
    public void chooseToStart() {
        synchronized (context) {
            LogUtil.debug("DownloadThreadManager",
                    "in chooseToStart," + "running thread:" + runningThreadCount + " mMaxSize = " + maxThreadCount);
            if (runningThreadCount < maxThreadCount && pendingList != null && pendingList.size() != 0) {

                DownloadInfo pendingInfo = (DownloadInfo) pendingList.get(0);

                LogUtil.debug("DownloadThreadManager", "pendingInfo = " + pendingInfo);

                startDownload(pendingInfo);
            }
        }
    }

    /**
     * notifyListener decides whether the entry also leaves downloadInfoMap; with false it stays
     * there, marked 490. stopDownload runs before chooseToStart so the freed slot can go to the
     * next pending item.
     */
    public void cancel(long id, boolean notifyListener) {
        DownloadInfo info = (DownloadInfo) downloadInfoMap.get(id);
        if (info != null) {
            info.status = 490;
            info.control = 4;
            stopDownload(info);

            if (notifyListener) {
                downloadInfoMap.remove(id);
            }

            removePending(info);
            chooseToStart();

            deleteTempFile(info);
        }
    }

    public void addInfo(DownloadInfo info) {
        downloadInfoMap.put(info.songId, info);
    }

    public void addPending(DownloadInfo info) {
        // The pending flag is set even when the item turns out to be a duplicate and is not added.
        info.pending = true;
        // Locking the list itself, the same lock its synchronized wrapper uses, makes both
        // duplicate checks and the add one step; iterating the list also needs this lock.
        synchronized (pendingList) {
            if (pendingList.contains(info))
                return;
            Iterator it = pendingList.iterator();
            while (it.hasNext()) {
                DownloadInfo pendingInfo = (DownloadInfo) it.next();
                // a download for the same song is already queued
                if (pendingInfo.songId == info.songId)
                    return;
            }
            pendingList.add(info);
        }
    }

}
