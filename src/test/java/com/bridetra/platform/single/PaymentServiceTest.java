package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bridetra.platform.single.e.OrderInfo;
import com.bridetra.platform.single.e.PayMode;
import com.bridetra.platform.single.e.TaskListener;
import com.bridetra.platform.single.f.DbManager;
import com.bridetra.platform.single.l.CallbackResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.PaymentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentServiceTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Records what a TaskListener hears. */
    static class Tasks implements TaskListener {
        final List<Object> heard = new ArrayList<Object>();

        public void onStart() {
            heard.add("start");
        }

        public void onResult(CallbackResult result) {
            heard.add(result);
        }

        public void onStop() {
            heard.add("stop");
        }
    }

    Application app;
    String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = LocalServer.start();
        PaymentServer.setCompetition("歌曲争霸赛");
    }

    /** Starts the SDK as the game does and waits for the entrance. */
    Object start() throws Exception {
        final Tasks tasks = new Tasks();
        PaymentService.getInstance().init(app, new OrderInfo("id", "key", "secret", 1, PayMode.SDK_PAY_AND_COMPETITION),
                null, tasks, null);
        await(() -> !tasks.heard.isEmpty());
        return tasks.heard.get(0);
    }

    @Test
    public void startLoadsTheCompetitionEntrance() throws Exception {
        CallbackResult result = (CallbackResult) start();
        assertEquals(3, result.getRankLevel());
        assertEquals("歌曲争霸赛", result.getRankTitle());
        assertEquals(1, PaymentService.competitionState);
        // The entrance's order carried the user; the next start comes from the latest local order.
        String userId = DbManager.getInstance(app).getDbHelper().getLatestOrder().getUserId();
        assertFalse(userId.isEmpty());
        assertEquals(userId, ((CallbackResult) start()).getRoles().get(0).getRoleId());

        PaymentServer.setCompetition("");
        assertEquals("stop", start());
        assertEquals(2, PaymentService.competitionState);

        System.setProperty(LocalServer.SERVER_PROPERTY, "http://127.0.0.1:1");
        assertEquals("start", start());
        assertEquals(0, PaymentService.competitionState);
    }
}
