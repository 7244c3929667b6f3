/*
 * Tests SongLoader.loadSong for song 1003 against the local server. Song-info requests are counted
 * in MusicApi's request log to tell which loads reached the network. Within the given duration, a
 * repeated load makes no request, and a load after the memory cache's singleton is cleared still
 * comes from the database row. Once the duration has passed, the next load asks the server again.
 */
package com.baidu.music.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;

import com.baidu.cache.db.CacheDbHelper;
import com.baidu.music.MusicTestSupport;
import com.baidu.music.data.SongUtils;
import com.baidu.music.model.ApiResult;
import com.baidu.music.model.SongInfo;

import java.lang.reflect.Field;
import java.util.HashMap;

import localserver.MusicApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ApiResult load(long duration) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("songid", "1003");
        // The request carries song id 1003 and the base URL from SongUtils.getBaseUrl(false, 0).
        // The SongInfo returned is cast back to ApiResult so its public fields can be read.
        SongInfo info = new SongLoader().loadSong(context, SongUtils.getBaseUrl(false, 0), params, new ApiResult(), duration);
        return (ApiResult) info;
    }

    /**
     * Counts logged paths that start with the song-info endpoint, so other requests, such as the
     * token request, are left out.
     */
    private int infoRequests() {
        int count = 0;
        for (String request : MusicApi.requests()) {
            count += request.startsWith("/rest/2.0/music/song/info") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void loadWithinTheDurationComesFromMemoryThenTheDatabaseThenLaterTheNetwork() throws Exception {
        MusicTestSupport.start();
        MusicTestSupport.token(context);
        // Counts are compared against this baseline rather than against zero.
        int before = infoRequests();
        assertEquals("Rain on Tin", load(4000).title);
        assertEquals("Rain on Tin", load(4000).title);
        assertEquals(before + 1, infoRequests());

        MusicTestSupport.waitFor(() -> DatabaseUtils.queryNumEntries( // the row is written in the background
                CacheDbHelper.getInstance(context).getReadableDatabase(), "cache") == 1);
        // Clearing CacheManager's instance drops its memory store. This load can then come only
        // from the database or the network, and the unchanged request count shows it came from the
        // database.
        Field memory = com.baidu.cache.CacheManager.class.getDeclaredField("instance");
        memory.setAccessible(true);
        memory.set(null, null);
        assertEquals("Monsoon", load(4000).album);
        assertEquals(before + 1, infoRequests());

        // Sleeping 4100 ms, just past the 4000 duration, makes the stored entry too old, so this
        // load makes a second info request.
        Thread.sleep(4100);
        assertEquals("Jun Hao", load(4000).artist);
        assertEquals(before + 2, infoRequests());
    }
}
