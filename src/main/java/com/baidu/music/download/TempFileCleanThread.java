package com.baidu.music.download;

import com.baidu.util.FileUtils;

import java.util.ArrayList;


/**
 * Runs once, passing the recent downloads and the suffix "temp" to FileUtils.clearTempFiles.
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

        FileUtils.clearTempFiles(recentDownloads, suffix);
    }
}
