/*
 * Per-song listener for the music download library. It keeps MusicDownloader's list of active
 * download ids in step with progress and state callbacks, and tells the user by toast when a song
 * starts, finishes or was already downloaded.
 */
package com.selsadex.guesssongs.download;

import com.baidu.music.download.DownloadManager;
import com.selsadex.guesssongs.DeviceHelper;

class DownloadListener implements com.baidu.music.download.DownloadListener {

    final MusicDownloader downloader;
    private final String songName;

    DownloadListener(MusicDownloader downloader, String songName) {
        this.downloader = downloader;
        this.songName = songName;
    }

    @Override
    public void onProgressChanged(long id, long progress, long total) {
        DeviceHelper.getInstance().debugLog("下载状态变化！ 进度--"
                + ((progress * 100) / total) + "%");
        DeviceHelper.getInstance().debugLog("开始下载的musicId=" + id + "  size="+downloader.downloadIds.size());
        // The first progress callback for an unfinished download registers its id, so later
        // callbacks for the same id skip the toast.
        if (!downloader.isDownloading(id) && progress != total){
            downloader.downloadIds.add(id);
            DeviceHelper.getInstance().sendToastMessage("开始下载"+songName);
        }
    }

    @Override
    public void onDataChanged(long id, int state) {
        DeviceHelper.getInstance().debugLog("下载状态变化！" + id + "--" + state);

        switch (state) {

            case 701:
                //  开始下载
                DeviceHelper.getInstance().sendToastMessage("开始下载" + songName);
                break;

            case 200:
                //  下载完成
                boolean result = downloader.downloadIds.remove(id);
                DeviceHelper.getInstance().debugLog("删除musicId=" + id + "  size="+downloader.downloadIds.size()+" flag = "+result);
                DeviceHelper.getInstance().sendToastMessage( songName + "下载完毕,歌曲保存在SD卡QNDownload文件夹下");
                DownloadManager.getInstance(downloader.context).removeDownload(id);
                break;

            case 201:
                //  已经下载
                DeviceHelper.getInstance().sendToastMessage(songName+"已下载");
                break;
        }
    }

}
