package com.baidu.music.download;

import com.baidu.util.CacheValue;

import java.util.ArrayList;


/**
 * Runs once, passing the recent downloads and the suffix "temp" to CacheValue.clearTempFiles.
 */
class TempFileCleanThread extends Thread {
    final DownloadThreadManager manager;

    TempFileCleanThread(DownloadThreadManager downloadThreadManager) {
        manager = downloadThreadManager;
    }

    @Override
    public void run() {
        ArrayList recentDownloads = manager.getRecentDownloads();

        String suffix = "temp";

        CacheValue.clearTempFiles(recentDownloads, suffix);
    }
}
