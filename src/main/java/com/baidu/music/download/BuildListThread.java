/*
 * Loads every row of the download table, newest added_time first, into the manager's
 * downloadInfoMap on a background thread. It first waits for the manager's temp-file cleanup
 * thread. Then it holds the manager's context as a lock while it clears and refills the map, so
 * chooseToStart and the counter update in stopDownload wait until the list is built, because they
 * take the same lock. Each row becomes a DownloadInfo through the manager's cursorToInfo.
 */
package com.baidu.music.download;

import android.database.Cursor;
import android.os.Process;

import com.baidu.music.download.db.DownloadContract;
import com.baidu.music.download.db.DownloadDatabaseHelper;
import com.baidu.util.LogUtil;

class BuildListThread extends Thread {
    final DownloadThreadManager manager;

    public BuildListThread(DownloadThreadManager downloadThreadManager) {
        super("DownloadThreadManager");
        manager = downloadThreadManager;
    }

    @Override
    public void run() {
        // The start-up trim ends first, so the rows it deletes are not loaded.
        try {
            manager.tempCleanThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the list is still built even if the wait was cut short.
            Thread.currentThread().interrupt();
        }

        synchronized (manager.context) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            LogUtil.debug("DownloadThreadManager", "+++buildListThread run begin!!");

            // startBuildThread assigns buildThread before starting it, so any other instance fails
            // here.
            if (manager.buildThread != this) {
                throw new IllegalStateException("++multiple BuildThreads in DownloadThreadManager");
            }

            // Clearing first drops entries whose rows no longer exist.
            manager.downloadInfoMap.clear();

            Cursor cursor = DownloadDatabaseHelper.getInstance(manager.context, "TingMp3DB.db", 1).query(
                    DownloadContract.getContentUri(), null, null, null, "added_time DESC");

            if (cursor != null) {

                cursor.moveToFirst();
                boolean isAfterLast = cursor.isAfterLast();
                LogUtil.debug("DownloadThreadManager", "isAfterLast : " + isAfterLast);
                LogUtil.debug("DownloadThreadManager", "cursor.getCount() : " + cursor.getCount());
                while (!isAfterLast) {
                    DownloadInfo info = manager.cursorToInfo(cursor);

                    if (info != null) {
                        manager.addInfo(info);
                    }
                    cursor.moveToNext();
                    isAfterLast = cursor.isAfterLast();
                }

                if (cursor != null) {
                    cursor.close();
                }

                LogUtil.debug("DownloadThreadManager", "+++buildListThread run end!!");
            } else {

                LogUtil.debug("DownloadThreadManager", "+++update thread get null cursor!!");
            }
        }
    }
}
