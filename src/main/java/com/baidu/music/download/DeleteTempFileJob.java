/*
 * A Job whose execute deletes the file at tempPath through FileUtils;
 * DownloadThreadManager.deleteTempFile builds that path and enqueues this job on
 * SingleThreadJobPool.
 */
package com.baidu.music.download;

import com.baidu.music.manager.Job;
import com.baidu.util.FileUtils;

class DeleteTempFileJob extends Job {
    final DownloadThreadManager manager;
    private final String tempPath;

    DeleteTempFileJob(DownloadThreadManager downloadThreadManager, String tempPath) {
        manager = downloadThreadManager;
        this.tempPath = tempPath;
    }

    @Override
    protected void execute() {
        FileUtils.deleteFile(tempPath);
    }
}
