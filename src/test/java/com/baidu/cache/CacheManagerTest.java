/*
 * Checks the cache manager on a Robolectric application: reading an unknown key throws
 * CacheMissException, reading an entry after its lifetime has run out throws
 * CacheExpiredException, and the in-memory store drops its oldest keys once four entries have been
 * put. Each test calls MusicTestSupport.start first, so getInstance builds a new manager for this
 * test's context.
 */
package com.baidu.cache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.baidu.music.MusicTestSupport;
import com.baidu.music.model.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    /**
     * Each put gets its own result object, whose raw JSON is an empty object.
     */
    private static ApiResult song() {
        ApiResult song = new ApiResult();
        song.setRawJson("{}");
        return song;
    }

    @Test
    public void aMissAndAnExpiredEntryRaiseTheirOwnExceptions() throws Exception {
        MusicTestSupport.start();
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        try {
            cache.get("absent", new ApiResult());
            fail();
        } catch (CacheMissException expected) {
        }
        // The 10 ms sleep outlasts a lifetime of 1, so the next read finds the entry stale rather
        // than absent.
        cache.put("old", song(), 1);
        Thread.sleep(10);
        try {
            cache.get("old", new ApiResult());
            fail();
        } catch (CacheExpiredException expected) {
        }
    }

    @Test
    public void memoryKeepsOnlyItsFewNewestEntries() throws Exception {
        MusicTestSupport.start();
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        // Four puts, each with a lifetime of 60000. Afterwards song1, the first key put, is gone
        // from store while song4 is kept, so memory holds fewer than four entries.
        for (int i = 1; i <= 4; i++) {
            cache.put("song" + i, song(), 60000);
        }
        assertNull(cache.store.get("song1"));
        assertNotNull(cache.store.get("song4"));
    }
}
