/*
 * Gives the SDK tests a common setup. start lets queued background jobs finish, then uses
 * reflection to clear the static instance field of each listed singleton class and OAuthHelper's
 * client id, then starts the local server and returns its result. token fetches a
 * client-credentials token for a context, and waitFor polls a condition while idling the main
 * looper. Tests call start before any getInstance, so the singletons are built again on the
 * current application.
 */
package com.baidu.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.MusicApi;

import com.baidu.music.manager.BackgroundJobPool;
import com.baidu.music.manager.Job;
import com.baidu.music.oauth.OAuthHelper;

/** Starts the local server and drops the SDK's singletons, which would keep an earlier test's context. */
public final class MusicTestSupport {
    /**
     * Each class named here must declare a static field called instance, or start throws
     * NoSuchFieldException.
     */
    private static final String[] SINGLETONS = {"com.baidu.music.data.ConfigStore", "com.baidu.cache.CacheManager",
            "com.baidu.cache.db.CacheDbHelper", "com.baidu.music.download.db.DownloadDatabaseHelper",
            "com.baidu.music.download.DownloadController", "com.baidu.music.download.DownloadManager",
            "com.baidu.music.songinfo.SongInfoManager", "com.baidu.music.songinfo.SongInfoManagerProvider",
            "com.baidu.music.stats.DownloadLogger", "com.baidu.music.stats.StatCollector",
            "com.baidu.music.data.DownloadSettings"};

    public static String start() throws Exception {
        // An earlier test's statistics beacons are sent first: the background pool runs its jobs in turn.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty marker job goes in last. When its isFinished turns true, the jobs queued ahead
        // of it have run.
        Job last = new Job() {
            @Override
            protected void execute() {
            }
        };
        BackgroundJobPool.submitJob(last);
        waitFor(last::isFinished);
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // OAuthHelper's static clientId is cleared the same way as the singleton instances.
        Field clientId = OAuthHelper.class.getDeclaredField("clientId");
        clientId.setAccessible(true);
        clientId.set(null, null);
        return LocalServer.start();
    }

    public static void token(Context context) throws Exception {
        OAuthHelper.requestClientCredentialsToken(context, MusicApi.CLIENT_ID, MusicApi.CLIENT_SECRET, "basic");
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 20 ms sleep bound the wait near 10 s. The idle after the loop
        // lets callbacks posted in the last round run before the final check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
