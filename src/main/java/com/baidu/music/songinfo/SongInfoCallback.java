package com.baidu.music.songinfo;

import com.baidu.music.model.ApiResult;

/**
 * Receives the song-info result from SongInfoJob.onComplete, which skips a null callback.
 */
public interface SongInfoCallback {
    public void onSongInfo(ApiResult result) ;
}
