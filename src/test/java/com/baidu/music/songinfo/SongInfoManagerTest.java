/*
 * Tests SongInfoManager.getSongInfo against the local server after a reset and a token request.
 * Song 1002 comes back with error code 0, its id, its title and three files. An id of 0 gives
 * error code -904, and having no active network gives -900.
 */
package com.baidu.music.songinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.music.MusicTestSupport;
import com.baidu.music.model.ApiResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongInfoManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.start();
        MusicTestSupport.token(context);
    }

    @Test
    public void songInfoCarriesTheSongAndItsFiles() {
        ApiResult result = SongInfoManager.getInstance(context).getSongInfo(1002, true, 0);
        assertEquals(0, result.getErrorCode());
        assertEquals("1002", result.songId);
        assertEquals("Paper Kites", result.title);
        assertEquals(3, result.getSongFiles().size());
        // The files keep their order: the third one has bitrate 320.
        assertEquals("320", result.getSongFiles().get(2).bitrate);
    }

    @Test
    public void invalidIdAndNoNetworkGiveTheirCodes() {
        SongInfoManager manager = SongInfoManager.getInstance(context);
        assertEquals(-904, manager.getSongInfo(0, false, 0).getErrorCode());
        // Setting the shadow's active network info to null makes the device look offline to the
        // manager.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-900, manager.getSongInfo(1001, false, 0).getErrorCode());
    }
}
