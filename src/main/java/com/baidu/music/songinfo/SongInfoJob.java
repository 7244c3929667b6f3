package com.baidu.music.songinfo;

import com.baidu.music.manager.Job;
import com.baidu.music.model.ApiResult;

/**
 * Job that fetches song info through SongInfoManager.getSongInfo on a pool thread, keeps the
 * ApiResult in result, and passes it to the callback in onComplete when one was given.
 */
class SongInfoJob extends Job {
    final SongInfoManager manager;

    private final long songId;
    private final boolean isHighQuality;
    private final int mode;
    private final SongInfoCallback callback;
    /**
     * Written by execute before JobRunnable sets finished; onComplete reads it.
     */
    ApiResult result;

    SongInfoJob(SongInfoManager manager, long songId, boolean isHighQuality, int mode, SongInfoCallback callback) {
        this.manager = manager;
        this.songId = songId;
        this.isHighQuality = isHighQuality;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected void execute() {
        result = manager.getSongInfo(songId, isHighQuality, mode);
    }

    @Override
    protected void onComplete() {
        if (callback != null) {
            callback.onSongInfo(result);
        }
    }
}
