/*
 * Receives the messages posted to the manager's handler, which startDownload hands to each
 * DownloadThread: arg1 is the download id, arg2 a status and obj the DownloadInfo. Code 103
 * forwards progress to the controller. Code 104 finishes a download, and 107 ends it with the
 * status in arg2. Both free the running slot through stopDownload, start the next pending download
 * and close the download log record. Code 101 is only logged.
 */
package com.baidu.music.download;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.baidu.util.LogUtil;

class DownloadHandler extends Handler {
    final DownloadThreadManager manager;

    DownloadHandler(DownloadThreadManager downloadThreadManager) {
        manager = downloadThreadManager;
    }

    @Override
    public void handleMessage(Message message) {
        int downloadId = message.arg1;
        int status = message.arg2;
        DownloadInfo info = null;
        try {
            // An obj that is not a DownloadInfo leaves info null and is only logged.
            info = (DownloadInfo) message.obj;
        } catch (ClassCastException e) {
            e.printStackTrace();
            LogUtil.error("DownloadThreadManager", "ClassCastException DownloadInfo : " + e.getMessage());
        }
        switch (message.what) {
            case 101:
                LogUtil.debug("DownloadThreadManager", "++ handle DOWNLOAD_MESSAGE_DATA_CHANGED,");

                break;
            case 103:
                LogUtil.debug("DownloadThreadManager", "++ handle DOWNLOAD_MESSAGE_PROGRESS_CHANGED,downloadId:" + downloadId);
                if (manager.controller != null) {
                    manager.controller.notifyProgress(info);
                }
                break;
            case 104:
                LogUtil.debug("DownloadThreadManager", " handle DOWNLOAD_MESSAGE_PROGRESS_FINISH id : "
                        + info.songId
                        + "mData=" + info.data);
                manager.stopDownload(info);

                // Without a controller the row update and listener calls are skipped, but the next
                // download still starts and the log is still closed.
                if (manager.controller != null) {
                    // mark the row of this song as completed (status 200)
                    String where = " = " + info.songId;
                    ContentValues updateValues = new ContentValues();
                    // current_bytes is set to total_bytes so the stored progress reads as full.
                    updateValues.put("current_bytes", info.totalBytes);
                    updateValues.put("total_bytes", info.totalBytes);
                    updateValues.put("_data", info.data);
                    updateValues.put("postfix", info.postFix);
                    updateValues.put("status", 200);
                    // With songId 42 the clause becomes song_id = 42.
                    DownloadController.enqueueUpdate(updateValues, "song_id" + where);
                    manager.controller.notifyDataChanged(info, info.getStatus());
                    manager.controller.notifyProgress(info);
                }

                // stopDownload above already lowered runningThreadCount, so the freed slot lets
                // the next pending item start.
                manager.chooseToStart();
                info = (DownloadInfo) message.obj;

                // true records a successful end; code 107 passes false.
                manager.downloadLogger.endRecord(info.songId, true);
                manager.downloadLogger.sendDownloadLog(info.songId);
                break;
            // Ends the download, reports the status from arg2 and, like 104, starts the next
            // pending download.
            case 107:
                manager.stopDownload(info);
                if (manager.controller != null) {
                    manager.controller.notifyDataChanged(info, status);
                }
                manager.chooseToStart();
                info = (DownloadInfo) message.obj;

                manager.downloadLogger.endRecord(info.songId, false);
                manager.downloadLogger.sendDownloadLog(info.songId);
                break;
            default:
        }
    }
}
