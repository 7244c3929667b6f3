/*
 * Tests client-credentials token requests through OAuthHelper against the local server, resetting
 * the SDK before each test. A good request stores the access token in ConfigStore, records the
 * client id and makes the token fresh. A token saved now with a lifetime under a day is not fresh.
 * An error reply raises OAuthException carrying the server's message, and no token becomes fresh.
 */
package com.baidu.music.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.baidu.music.MusicTestSupport;
import com.baidu.music.data.ConfigStore;

import localserver.MusicApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OAuthHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.start();
    }

    @Test
    public void tokenIsFetchedStoredAndFreshUntilADayBeforeExpiry() throws Exception {
        assertFalse(OAuthHelper.isTokenFresh(context));
        OAuthToken token = OAuthHelper.requestClientCredentialsToken(context, MusicApi.CLIENT_ID,
                MusicApi.CLIENT_SECRET, "basic");
        assertNotNull(token.getAccessToken());
        ConfigStore config = ConfigStore.getInstance(context);
        assertEquals(token.getAccessToken(), config.getValue("access_token"));
        assertEquals(MusicApi.CLIENT_ID, OAuthHelper.getClientId(context));
        assertTrue(OAuthHelper.isTokenFresh(context));

        // save_time is the current time in seconds. An expire_time of 86000 is under the 86400
        // seconds in a day, so the token counts as stale at once.
        long now = System.currentTimeMillis() / 1000;
        config.saveConfig(new String[] {"save_time", "expire_time"}, new String[] {String.valueOf(now), "86000"});
        assertFalse(OAuthHelper.isTokenFresh(context));

        // A value with a line break leaves a line without a colon, which reading skips.
        config.saveConfig(new String[] {"session_key", "scope"}, new String[] {"s1", "basic\nextra"});
        assertEquals("s1", config.getValue("session_key"));
    }

    @Test
    public void errorReplyRaisesOAuthException() {
        try {
            // The wrong secret makes the server reply with an error, whose text becomes the
            // exception message.
            OAuthHelper.requestClientCredentialsToken(context, MusicApi.CLIENT_ID, "wrong", null);
            fail();
        } catch (OAuthException e) {
            assertEquals("unknown client id or wrong secret", e.getMessage());
        }
        assertFalse(OAuthHelper.isTokenFresh(context));
    }
}
