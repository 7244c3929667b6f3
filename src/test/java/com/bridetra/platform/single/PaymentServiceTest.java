/*
 * Exercises PaymentService against the local servers in Robolectric: startup, reporter events for
 * stored and blocked orders, joining, the ranking dialog, score uploads and the nickname flow.
 * Before each test the local server starts, PaymentServer gets a competition title, three
 * singletons are cleared and an activity is built. One Heard object is the SDK callback listener
 * and is also passed to each call, so every outcome becomes a string. Tests poll those strings or
 * the latest dialog with await. tearDown waits for background work so late replies are less likely
 * to reach the next test.
 */
package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.single.db.DatabaseManager;
import com.bridetra.platform.single.e.OrderInfo;
import com.bridetra.platform.single.e.PayMode;
import com.bridetra.platform.single.e.ResultListener;
import com.bridetra.platform.single.e.SdkCallbackHub;
import com.bridetra.platform.single.e.SdkEventListener;
import com.bridetra.platform.single.e.TaskListener;
import com.bridetra.platform.single.event.AbstractReporter;
import com.bridetra.platform.single.f.DbManager;
import com.bridetra.platform.single.f.DbManagerHolder;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.l.CallbackResult;
import com.bridetra.platform.single.payment.PaymentOrder;
import com.bridetra.platform.single.request.RequestManager;
import com.bridetra.platform.single.request.ResultCallback;
import com.bridetra.platform.single.util.PreferenceStore;
import com.selsadex.guesssongs.R;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.PaymentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentServiceTest {

    /**
     * Polls for up to 10 s, idling the main looper in each 10 ms round so that posted callbacks
     * can run. It then asserts the condition, so a timeout fails the test.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits, at most 10 s and without failing, until the SDK's running background work (request threads, AsyncTasks,
     * and their replies on the main looper) has ended, so that little of it lands in the next test. A thread asleep
     * in the code's own timer (an SMS order's 30 s fallback) is left alone. Tests check only their own outcomes.
     */
    public static void awaitBackgroundWork() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (busy() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /**
     * A thread other than the caller counts as busy if any of these holds: it runs SDK code and is
     * not sleeping, it is a new Thread- with fewer than two frames, or it is an AsyncTask worker
     * not parked in getTask. If no thread is busy, the main looper must also be idle.
     */
    static boolean busy() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(thread.getValue());
            String name = thread.getKey().getName(); // a request thread just started has no frame of its own yet
            if (thread.getKey() != Thread.currentThread() && (stack.contains("com.bridetra.")
                    && !stack.contains("java.lang.Thread.sleep")
                    || name.startsWith("Thread-") && thread.getValue().length < 2
                    || name.startsWith("AsyncTask") && !stack.contains("getTask"))) {
                return true;
            }
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Records what a TaskListener hears. */
    public static class Tasks implements TaskListener {
        /**
         * Callbacks are kept in the order they arrive, so start returns the first one heard.
         */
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

    /** Records what the game's SdkEventListener, ResultListener and AbstractReporter hear. */
    static class Heard extends AbstractReporter implements SdkEventListener, ResultListener {
        /**
         * Each callback becomes a word tests match on. onStart is closed, onProgress is failure
         * with its code, onStatus is success with code, rank and score, onEnd is cancel with its
         * code, and onDataReady is ready with the rank level.
         */
        final List<String> heard = new ArrayList<String>();

        public void onStart() {
            heard.add("closed");
        }

        public void onProgress(int code) {
            heard.add("failure " + code);
        }

        public void onStatus(int code, int rank, int score) {
            heard.add("success " + code + " " + rank + " " + score);
        }

        public void onEnd(int code) {
            heard.add("cancel " + code);
        }

        public void onDataReady(CallbackResult result) {
            heard.add("ready " + result.getRankLevel());
        }

        public void onCancel() {
            heard.add("cancel");
        }

        public void sendEvent(String id) {
            heard.add("event " + id);
        }

        public void sendEventWithValue(String value, String key) {
            heard.add("value " + value + " " + key);
        }

        public void sendEventDetail(String id, String key, int code, String message) {
            heard.add("detail " + id + " " + key + " " + code + " " + message);
        }

        public void sendEventDetailAsync(String id, String key, int code, String message) {
            heard.add("async " + id + " " + key + " " + code + " " + message);
        }

        /** Waits until something heard matches: late events of earlier tests may come too. */
        void expect(String regex) throws Exception {
            // Matches a copy of the list, since callbacks may add to it while it is scanned.
            // String.matches needs the whole entry to match the regex.
            await(() -> new ArrayList<String>(heard).stream().anyMatch(event -> event.matches(regex)));
        }
    }

    Application app;
    Activity activity;
    Heard heard = new Heard();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        // The competition title the server sends back. One test sets it to empty, so every test
        // sets it again here.
        PaymentServer.setCompetition("歌曲争霸赛");
        resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers heard with SdkCallbackHub. The same object is also passed to uploads, joins
        // and setReporter.
        SdkCallbackHub.setListener(heard);
    }

    @After
    public void tearDown() throws Exception {
        awaitBackgroundWork();
    }

    /** Each test has a new app: the singletons that keep the first context start again. */
    public static void resetSingletons() throws Exception {
        // Each class must declare a static instance field, or getDeclaredField throws.
        for (Class<?> type : new Class<?>[] { DbManager.class, DbManagerHolder.class, OrderRepository.class }) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    void offline() {
        // Points the server property at port 1 on the loopback address, so later SDK requests
        // cannot reach the local server.
        System.setProperty(LocalServer.SERVER_PROPERTY, "http://127.0.0.1:1");
    }

    Dialog dialog() throws Exception {
        // Passes as soon as the latest dialog is showing, even if it was opened earlier. Callers
        // that need a new dialog check this themselves.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        // Reads the text of a TextView in the dialog's layout by resource id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    void upload(int score, int showType) {
        // Sends the score with fixed strings and heard as the listener. In these tests showType 1
        // reports without a dialog and showType 2 opens one.
        PaymentService.getInstance().uploadScore(activity, score, "guesssongs", "s1", "r1", "nimei", heard, showType);
    }

    /** Starts the SDK as the game does and waits for the entrance. */
    Object start() throws Exception {
        final Tasks tasks = new Tasks();
        // init gets the application, an OrderInfo in SDK_PAY_AND_COMPETITION mode and a Tasks
        // listener. The first item Tasks hears is returned: a CallbackResult when the entrance
        // loads, otherwise the string start or stop.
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
        String userId = DbManager.getInstance(app).getOrderDao().getLatestOrder().getUserId();
        assertFalse(userId.isEmpty());
        assertEquals(userId, ((CallbackResult) start()).getRoles().get(0).getRoleId());

        // With an empty title, start returns stop and sets competitionState to 2. Offline, it
        // returns start and sets the state to 0.
        PaymentServer.setCompetition("");
        assertEquals("stop", start());
        assertEquals(2, PaymentService.competitionState);

        offline();
        assertEquals("start", start());
        assertEquals(0, PaymentService.competitionState);
    }

    @Test
    public void reporterHearsPaidOrdersAndFailures() throws Exception {
        start();
        PaymentService.getInstance().setReporter(heard);
        PaymentOrder order = new PaymentOrder(app);
        // Appending nanoTime gives each run its own order id. The order carries item MONEY and
        // status 1, and isSaved is already true before submitOrder.
        order.setOrderId("R" + System.nanoTime());
        order.setItemId("MONEY");
        order.setStatus("1");
        assertTrue(order.isSaved());
        order.submitOrder();
        // Submitting sends the order id and item through sendEventWithValue. handleSmsBlocked then
        // sends a detail event with code 3001 and its message.
        heard.expect("value " + order.getOrderId() + " MONEY");
        order.handleSmsBlocked();
        heard.expect("detail " + order.getOrderId() + " MONEY 3001 短信发送失败，支付未完成");
    }

    @Test
    public void joinGivesTheNewStandingOrCancels() throws Exception {
        CallbackResult entrance = (CallbackResult) start();
        // Joining with the entrance result calls onDataReady with rank level 1. The same call made
        // offline ends in onCancel.
        PaymentService.getInstance().joinCompetition(activity, entrance, heard);
        heard.expect("ready 1");
        offline();
        PaymentService.getInstance().joinCompetition(activity, entrance, heard);
        heard.expect("cancel");
    }

    @Test
    public void rankingDialogReportsClosed() throws Exception {
        CallbackResult entrance = (CallbackResult) start();
        PaymentService.getInstance().showRanking(activity, entrance);
        Dialog dialog = dialog();
        assertEquals("歌曲争霸赛", text(dialog, R.id.dk_dialog_title));
        // The close button hides the ranking dialog and calls onStart, which is recorded as
        // closed.
        dialog.findViewById(R.id.dk_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        heard.expect("closed");
    }

    @Test
    public void uploadReportsTheRankSilently() throws Exception {
        CallbackResult entrance = (CallbackResult) start();
        upload(50, 1);
        // With showType 1 no dialog opens. onStatus carries 50 first, any rank, and 0 last, and 50
        // is stored in preferences as the best value.
        heard.expect("success 50 \\d+ 0");
        assertEquals("50", PreferenceStore.getInstance(app).getString("dk_competition_nonchess_bests_value"));
        // A worse score leaves the best where it was, stored and in the ranking.
        heard.heard.clear();
        upload(30, 1);
        // After the worse score of 30, onStatus still carries 50 first. The regex leaves rank and
        // the last value open.
        heard.expect("success 50 \\d+ \\d+");
        assertEquals("50", PreferenceStore.getInstance(app).getString("dk_competition_nonchess_bests_value"));
        PaymentService.getInstance().showRanking(activity, entrance);
        assertTrue(text(dialog(), R.id.dk_dialog_message).contains("最好成绩：50"));
        offline();
        // Offline, the upload reports onProgress with 1001.
        upload(60, 1);
        heard.expect("failure 1001");
    }

    @Test
    public void firstRankingAsksForANicknameThenShowsTheRecord() throws Exception {
        start();
        // The first upload with showType 2 opens the nickname dialog.
        upload(70, 2);
        Dialog nick = dialog();
        EditText input = (EditText) nick.findViewById(R.id.dk_nickname_input);
        View submit = nick.findViewById(R.id.dk_nickname_submit);
        // An empty submit and a one-character name each raise a toast. The submit button stays
        // enabled after both.
        submit.performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        input.setText("a");
        submit.performClick();
        assertEquals("昵称至少要2个字", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());

        // A nickname that another user holds shows its error text.
        String name = "n" + System.nanoTime();
        // Registers the name for the user other directly through RequestManager, so the dialog's
        // submit finds it taken. Success adds taken to heard, and the test waits for it.
        RequestManager.getInstance().completeNickname("other", "", name, "", "", 0, "", "", "", new ResultCallback() {
            public void onSuccess(int what, Object object) {
                heard.heard.add("taken");
            }

            public void onFailure(int what, int resultCode, String response) {
            }
        });
        heard.expect("taken");
        input.setText(name);
        submit.performClick();
        await(() -> text(nick, R.id.dk_nickname_result).equals("昵称已被使用"));

        // A fresh name closes the nickname dialog and opens a welcome dialog titled with that
        // name. The name is stored under getUser(2) and 70 is saved as the best value. Pressing ok
        // then reports onStatus with 70 first.
        input.setText(name + "x");
        submit.performClick();
        await(() -> !nick.isShowing());
        Dialog welcome = dialog();
        assertEquals(name + "x，欢迎进入排行榜！", text(welcome, R.id.dk_dialog_title));
        assertEquals(name + "x", DatabaseManager.getInstance().getUser(2).getNickname());
        assertEquals("70", PreferenceStore.getInstance(app).getString("dk_competition_nonchess_bests_value"));
        welcome.findViewById(R.id.dk_dialog_ok).performClick();
        heard.expect("success 70 .*");

        // Known users see the record dialog; closing it cancels.
        upload(80, 2);
        // The record dialog must be a different dialog from the welcome one.
        Dialog record = dialog();
        await(() -> record != welcome);
        assertEquals("刷新纪录！", text(record, R.id.dk_dialog_title));
        record.findViewById(R.id.dk_dialog_close).performClick();
        // Closing the record dialog reports onEnd with -9999.
        heard.expect("cancel -9999");
    }

    @Test
    public void failedUploadShowsTheErrorDialog() throws Exception {
        start();
        offline();
        // Offline with showType 2, the upload opens an error dialog. Pressing its ok button
        // reports onProgress with 1001.
        upload(90, 2);
        dialog().findViewById(R.id.dk_dialog_ok).performClick();
        heard.expect("failure 1001");
    }
}
