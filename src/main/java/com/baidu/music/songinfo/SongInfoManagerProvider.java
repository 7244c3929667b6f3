package com.baidu.music.songinfo;

import android.content.Context;

/**
 * Lazily created singleton that keeps nothing of the context it is given; getSongInfoManager
 * forwards to SongInfoManager.getInstance, so only the context on the first call that creates that
 * manager is kept.
 */
public class SongInfoManagerProvider {
    private static volatile SongInfoManagerProvider instance;

    private SongInfoManagerProvider(Context context) {

    }

    public static SongInfoManagerProvider getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (SongInfoManagerProvider.class) {
            if (instance == null) {
                instance = new SongInfoManagerProvider(context);
            }
        }

        return instance;
    }

    public SongInfoManager getSongInfoManager(Context context) {
        return SongInfoManager.getInstance(context);
    }
}
