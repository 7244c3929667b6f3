/*
 * Drives SmsBillingManager's SMS payment on a Robolectric phone with a ready SIM, recording each
 * onResultMessage as "code:message" in results so a test can compare the whole sequence as one
 * string. A payment starts with showConfirm, then shows a first and a second confirm dialog; the
 * tests expect the P-prefixed classes while portrait is requested and the others in landscape. The
 * tests press dialog buttons, play the sent report through the result receiver, or check the
 * billing log file and its upload to the local log host.
 */
package com.soldebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.ixrivik.logging.util.LogFileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.LogHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class SmsBillingManagerTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and keeps
     * results in arrival order.
     */
    private final List<String> results = new ArrayList<String>();

    /**
     * onResult is ignored; only the status code and message are checked.
     */
    private final SmsStatusListener listener = new SmsStatusListener() {
        public void onResult(int choice) {
        }

        public void onResultMessage(int statusCode, String message) {
            results.add(statusCode + ":" + message);
        }
    };

    // A Unicom phone with a ready SIM, the activity in the given orientation.
    private Activity phone(int orientation) {
        // The SIM values are set after setup, so they apply to the payments made later; the
        // subscriber id set here comes back as the uploaded imsi.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setRequestedOrientation(orientation);
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        telephony.setDeviceId("860000000000001");
        telephony.setSubscriberId("460010000000001");
        telephony.setSimOperator("46001");
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        return activity;
    }

    private void pay(Activity activity, String orderId) {
        // Every payment uses the same texts and the price "2.0"; only the activity and the order
        // id vary.
        SmsBillingManager.getInstance().showConfirm(activity, "Coins", "80 coins", "Pay by SMS", "OK", "2.0", orderId, listener);
    }

    /**
     * Checking the class before clicking makes a skipped or reordered dialog fail here rather than
     * clicking a button on the wrong one.
     */
    private Dialog press(Class<?> expected, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(expected, dialog.getClass());
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void landscapeConfirmSendsAndTheBlankNumberReportsFailure() {
        Activity activity = phone(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        SmsBillingManager.getInstance().setSimReady(true);
        pay(activity, "131015013278");
        press(SmsEnsureOneDialog.class, android.R.id.button1);
        press(SmsEnSureDialog.class, android.R.id.button1);
        // With the SIM marked ready, the send fails on the platform's address check and is
        // reported as code 2 with that exception text; the shadow therefore records no sent SMS.
        assertEquals("[2:短信发送异常:Invalid destinationAddress]", results.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void cancelOnEitherDialogReportsUserCancelAndTheCloseButtonPassesFiveOn() {
        Activity activity = phone(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pay(activity, "o1");
        // A bare ACTION_UP on the cancel button is enough to close the dialog, and it reports 4
        // with the cancel message.
        touchUp(ShadowDialog.getLatestDialog(), PSmsEnsureOneDialog.class, android.R.id.button2);
        pay(activity, "o2");
        press(PSmsEnsureOneDialog.class, android.R.id.button1);
        press(PSmsEnSureDialog.class, android.R.id.button2);
        // Changing the requested orientation between payments switches the flow to the landscape
        // dialog classes.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        pay(activity, "o3");
        press(SmsEnsureOneDialog.class, android.R.id.button2);
        pay(activity, "o4");
        // The close button (button3) reports 5 with an empty message, not the cancel code 4.
        touchUp(ShadowDialog.getLatestDialog(), SmsEnsureOneDialog.class, android.R.id.button3);
        assertEquals("[4:用户取消支付, 4:用户取消支付, 4:用户取消支付, 5:]", results.toString());
    }

    private void touchUp(Dialog dialog, Class<?> expected, int button) {
        assertEquals(expected, dialog.getClass());
        dialog.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSentReportDecidesSuccessOrFailure() {
        Activity activity = phone(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pay(activity, "o1");
        SmsBillingManager manager = SmsBillingManager.getInstance();
        SmsResultReceiver receiver = SmsBillingManager.setReceiver(manager, new SmsResultReceiver(manager));
        for (int code : new int[] {Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE}) {
            // The receiver is registered again on each pass before its broadcast is sent.
            activity.registerReceiver(receiver, new IntentFilter("com.ixrivik.multimodebilling.sms"));
            // The ordered broadcast's initial result code stands for the sent report: RESULT_OK
            // gives "1:", a generic failure gives "2:".
            activity.sendOrderedBroadcast(new Intent("com.ixrivik.multimodebilling.sms").putExtra("SMS_TOKEN", 1234), null, null, null,
                    code, null, null);
            // Idling runs the receiver on the main looper before the next pass.
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[1:, 2:]", results.toString());
    }

    @Test
    public void billingLogIsWipedAfterTenPaymentsAndUploadedToTheLogHost() throws Exception {
        LocalServer.start();
        Activity activity = phone(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        for (int i = 0; i < 10; i++) {
            pay(activity, "order" + i);
        }
        // Each payment adds one "S11:" entry, counted as split pieces minus one: ten payments give
        // 10, and the eleventh finds a wiped log and gives 1.
        assertEquals(10, LogFileUtil.readLog("smsSdkLog.txt").split("S11:").length - 1);
        pay(activity, "order10");
        assertEquals(1, LogFileUtil.readLog("smsSdkLog.txt").split("S11:").length - 1);
        // the SIM is not ready when sending: 2, and the log goes to the log host
        SmsBillingManager.getInstance().setSimReady(false);
        press(PSmsEnsureOneDialog.class, android.R.id.button1);
        press(PSmsEnSureDialog.class, android.R.id.button1);
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("2:"));
        Map<String, String> upload = null;
        // The upload is asynchronous, so this polls up to 100 times at 100 ms, idling the main
        // looper and reading LogHost.received under its lock for a "log" form that mentions
        // "[order10|".
        for (int i = 0; i < 100 && upload == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            synchronized (LogHost.received) {
                for (Map<String, String> form : LogHost.received) {
                    if ("log".equals(form.get("type")) && form.get("log").contains("[order10|")) {
                        upload = form;
                    }
                }
            }
        }
        assertTrue(String.valueOf(upload), upload != null && upload.get("log").contains("S42:"));
        assertEquals("460010000000001", upload.get("imsi"));
    }
}
