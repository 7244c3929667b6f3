package com.baidu.music.songinfo;

import com.baidu.music.manager.Job;
import com.baidu.music.model.ApiResult;

/**
 * Adapts getSongInfo to the job pools. result is written by the worker thread in execute and
 * handed out in onComplete.
 */
class SongInfoJob extends Job {
    final SongInfoManager manager;

    private final long songId;
    private final boolean fromServer;
    private final int useCache;
    private final SongInfoCallback callback;
    ApiResult result;

    SongInfoJob(SongInfoManager manager, long songId, boolean fromServer, int useCache, SongInfoCallback callback) {
        this.manager = manager;
        this.songId = songId;
        this.fromServer = fromServer;
        this.useCache = useCache;
        this.callback = callback;
    }

    @Override
    protected void execute() {
        result = manager.getSongInfo(songId, fromServer, useCache);
    }

    @Override
    protected void onComplete() {
        // The callback is optional.
        if (callback != null) {
            callback.onSongInfo(result);
        }
    }
}
