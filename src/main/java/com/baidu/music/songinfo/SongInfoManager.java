/*
 * Process-wide holder of a Context for fetching song information: getSongInfo makes the request
 * synchronously through SongLoader, while submitSongInfoJob wraps the same call in a SongInfoJob
 * on BatchJobPool and returns it.
 */
package com.baidu.music.songinfo;

import android.content.Context;

import com.baidu.music.data.SongLoader;
import com.baidu.music.data.SongUtils;
import com.baidu.music.manager.BatchJobPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.ApiResult;
import com.baidu.util.LogUtil;

import java.util.HashMap;

/**
 * manager which manage song infomation
 */
public class SongInfoManager {
    /**
     * Taken from the first getInstance call that creates the instance; later contexts are ignored.
     */
    private Context context;
    private static volatile SongInfoManager instance;

    private SongInfoManager() {
    }

    private SongInfoManager(Context context) {
        this.context = context;
    }

    public static SongInfoManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (SongInfoManager.class) {
            if (instance == null) {
                instance = new SongInfoManager(context);
            }
        }
        LogUtil.debug("MusicManager", "getInstance");

        return instance;
    }

    /**
     * A non-positive id returns error code -904 without any request. When mode is 0, no
     * app_key or type is sent. The result of loadSong replaces the preallocated ApiResult.
     */
    public ApiResult getSongInfo(long songId, boolean isHighQuality, int mode) {
        // Computed before the id check, so SongUtils.getBaseUrl runs even for ids that are
        // rejected.
        String url = SongUtils.getBaseUrl(isHighQuality, mode);
        ApiResult loaderResult = new ApiResult();
        if (songId <= 0) {
            loaderResult.setErrorCode(-904);
            return loaderResult;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("songid", String.valueOf(songId));
        if (mode != 0) {
            params.put("app_key", "YOUR_APP_KEY");
            params.put("type", String.valueOf(mode));
        }

        SongLoader songLoader = new SongLoader();
        loaderResult = (ApiResult) songLoader.loadSong(context, url, params, loaderResult, 0L);

        return loaderResult;
    }

    /**
     * Returns at once; the callback is invoked from SongInfoJob.onComplete, and the returned Job
     * can be cancelled, which also removes it from BatchJobPool.
     */
    public Job submitSongInfoJob(long songId, boolean isHighQuality, int mode, SongInfoCallback callback) {
        SongInfoJob job = new SongInfoJob(this, songId, isHighQuality, mode, callback);
        BatchJobPool.submitJob(job);
        return job;
    }
}
