package com.selsadex.guesssongs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.f.DbManager;
import com.bridetra.platform.single.f.DbManagerHolder;
import com.bridetra.platform.single.f.OrderRepository;
import com.bridetra.platform.single.service.DkUserServiceClient;
import com.selsadex.guesssongs.battle.BattleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * The start command (README): runs the game in its host, Robolectric, and is no test of the default run.
 * -Dstart.args="sim=46000 channel=1 network=wifi smsPayCoin(2) getChannel" sets the phone, creates GuessSongs
 * through its lifecycle, then calls the named GuessSongs static methods in order, as the native game would,
 * printing after each what the app shows. The tests use the same phone set-up and host (launch, settle).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** What the native stand-in and the app write to System.err since the phone was set up. */
    static final ByteArrayOutputStream err = new ByteArrayOutputStream();
    static GuessSongs game;
    /** The last activity the host started for the app. */
    static Activity launched;
    private static int toasts, errSeen, wxSeen, analyticsSeen;
    private static final Set<Dialog> shown = new HashSet<Dialog>(), closed = new HashSet<Dialog>();
    private static final List<String> started = new ArrayList<String>();
    private static ShadowSmsManager.TextSmsParams lastSms;

    @Test
    public void start() throws Exception {
        String sim = "46000", network = "wifi";
        int channel = 1;
        List<String> calls = new ArrayList<String>();
        for (String word : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (word.startsWith("sim=")) {
                sim = word.substring(4);
            } else if (word.startsWith("channel=")) {
                channel = Integer.parseInt(word.substring(8));
            } else if (word.startsWith("network=")) {
                network = word.substring(8);
            } else if (!word.isEmpty()) {
                calls.add(word);
            }
        }
        System.out.println("phone: SIM " + sim + ", CHANNELTYPE " + channel + ", network " + network);
        launch(sim, channel, network);
        report("GuessSongs started", 2500);
        for (String call : calls) {
            int open = call.indexOf('(');
            String name = open < 0 ? call : call.substring(0, open);
            String[] args = open < 0 || call.endsWith("()") ? new String[0]
                    : call.substring(open + 1, call.length() - 1).split(",", -1);
            Object result = invoke(name, args);
            report(call + (result == null ? "" : " = " + result), 1500);
        }
    }

    /** A launch is a new install: the singletons that keep an earlier app's context or user start again. */
    static void reinstall() throws Exception {
        for (Class<?> type : new Class<?>[] {BattleManager.class, DkUserServiceClient.class, DbManager.class,
                DbManagerHolder.class, OrderRepository.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Sets the phone as a user's would be, then creates GuessSongs through its lifecycle. */
    static GuessSongs launch(String sim, int channel, String network) throws Exception {
        reinstall();
        LocalServer.start();
        if (!(System.err instanceof Tee)) {
            System.setErr(new Tee(System.err));
        }
        err.reset();
        toasts = errSeen = 0;
        wxSeen = com.tencent.mm.sdk.openapi.e.calls.size();
        analyticsSeen = com.umeng.a.a_2.events.size();
        shown.clear();
        closed.clear();
        started.clear();
        lastSms = null;
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putInt("CHANNELTYPE", channel);
        // An installed app is signed; Robolectric's has no certificate, so a placeholder one stands for it.
        info.signatures = new Signature[] {new Signature("30820122300d06092a864886f70d")};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator(sim);
        shadowOf(phone).setSubscriberId(sim + "0123456789");
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setDeviceId("860000000000001");
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo("none".equals(network) ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, "wifi".equals(network) ? ConnectivityManager.TYPE_WIFI
                        : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        game = Robolectric.buildActivity(GuessSongs.class).setup().get();
        return game;
    }

    /** Calls the GuessSongs static method of that name and arity, with the arguments in its parameter types. */
    static Object invoke(String name, String... args) throws Exception {
        for (Method m : GuessSongs.class.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    values[i] = type == int.class ? (Object) Integer.valueOf(args[i])
                            : type == boolean.class ? (Object) Boolean.valueOf(args[i]) : args[i];
                }
                return m.invoke(null, values);
            }
        }
        throw new IllegalArgumentException("GuessSongs has no static method " + name + " with " + args.length + " arguments");
    }

    /**
     * Runs the main looper as the host does, for up to maxMillis or until the condition holds, starting the
     * activities of the app that it asks for; a result (the eStore's) goes back to GuessSongs.onActivityResult.
     */
    static void settle(long maxMillis, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
                Intent intent = next.intent;
                String target = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
                started.add("activity started: " + (target.isEmpty() ? intent.getAction() + " " + intent.getDataString() : target));
                if (!target.isEmpty() && !target.equals(GuessSongs.class.getName())) {
                    launched = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
                    if (next.requestCode >= 0 && launched.isFinishing()) {
                        Intent result = shadowOf(launched).getResultIntent();
                        started.add("activity result: " + (result == null ? null : result.getExtras()));
                        shadowOf(game).receiveResult(intent, shadowOf(launched).getResultCode(), result);
                    }
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end && !done.getAsBoolean());
    }

    /** Settles for the given time, printing each thing the app shows. */
    private static void report(String step, long millis) throws Exception {
        System.out.println("> " + step);
        List<String> seen = new ArrayList<String>();
        settle(millis, () -> {
            seen.addAll(news());
            return false;
        });
        seen.addAll(news());
        for (String line : seen) {
            System.out.println("    " + line);
        }
    }

    /** What the app has shown since the last call: toasts, dialogs, activities, SMS, native calls, WeChat. */
    static List<String> news() {
        List<String> lines = new ArrayList<String>();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            lines.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (shown.add(d)) {
                lines.add("dialog shown: " + d.getClass().getSimpleName()
                        + (d instanceof AlertDialog ? " " + shadowOf((AlertDialog) d).getMessage() : ""));
            }
            if (!d.isShowing() && closed.add(d)) {
                lines.add("dialog closed: " + d.getClass().getSimpleName());
            }
        }
        lines.addAll(started);
        started.clear();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms != null && sms != lastSms) {
            lastSms = sms;
            lines.add("SMS sent to \"" + sms.getDestinationAddress() + "\": " + sms.getText());
        }
        String[] errLines = err.toString().split("\n");
        for (; errSeen < errLines.length - 1; errSeen++) {
            if (errLines[errSeen].startsWith("nativeCaoNiMa")) {
                lines.add("native: " + errLines[errSeen]);
            }
        }
        for (; wxSeen < com.tencent.mm.sdk.openapi.e.calls.size(); wxSeen++) {
            lines.add("WeChat: " + com.tencent.mm.sdk.openapi.e.calls.get(wxSeen));
        }
        for (; analyticsSeen < com.umeng.a.a_2.events.size(); analyticsSeen++) {
            lines.add("analytics: " + com.umeng.a.a_2.events.get(analyticsSeen));
        }
        return lines;
    }

    /** System.err that copies what it prints into err as well. */
    private static final class Tee extends PrintStream {
        Tee(PrintStream out) {
            super(out, true);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            super.write(b, off, len);
            err.write(b, off, len);
        }

        @Override
        public synchronized void write(int b) {
            super.write(b);
            err.write(b);
        }
    }
}
