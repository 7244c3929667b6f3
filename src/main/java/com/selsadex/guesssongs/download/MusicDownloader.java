/*
 * Singleton front end to the music download library. init stores the context, makes the download
 * folder and fetches an OAuth client-credentials token when the stored one is not fresh, and
 * startDownload then queues a song with its own DownloadListener. The downloadIds vector is shared
 * with those listeners, which add and remove ids as downloads progress.
 */
package com.selsadex.guesssongs.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.baidu.music.download.DownloadManager;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public class MusicDownloader {
    private static MusicDownloader instance;

    /**
     * Holds boxed Long ids; isDownloading casts each element to Long.
     */
    Vector downloadIds = new Vector();

    Context context;

    private Handler handler;

    private MusicDownloader() {

    }

    public static MusicDownloader getInstance() {
        if (instance == null) {
            instance = new MusicDownloader();
        }
        return instance;
    }

    boolean isDownloading(long id) {
        Iterator i = downloadIds.iterator();
        boolean result = false;
        // Stops at the first match; an empty vector returns false.
        while ((i.hasNext()) && (!result)) {
            Long n = (Long) i.next();
            if (id == n.longValue()) {
                result = true;
            }
        }
        return result;
    }

    public void startDownload(long id, String songName, int songQuality) {
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        // Set again on every call, pointing at the same folder that createDownloadDir makes.
        downloadManager.setDownloadDir(Environment.getExternalStorageDirectory()
                + "/QNDownLoad");

        downloadManager.addListener(id, new DownloadListener (this,songName));
        downloadManager.addDownload(id, false);
    }

    public void init(Context baseContext) {
        this.context = baseContext;
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one.
        handler = new Handler();
        createDownloadDir();
        try {
            if (!com.baidu.music.oauth.OAuthHelper.isTokenFresh(this.context)) {
                com.baidu.music.oauth.OAuthHelper.requestClientCredentialsToken(this.context,
                        "YOUR_CLIENT_ID",
                        "YOUR_CLIENT_SECRET",
                        "public");
            }
        } catch (com.baidu.music.oauth.OAuthException e) {
            e.printStackTrace();
        }

    }

    public void createDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory()
                + "/QNDownLoad");
        if (!dir.exists()) {
            dir.mkdir();
        }
    }
}
