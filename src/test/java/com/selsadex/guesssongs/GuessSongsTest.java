/*
 * Robolectric tests that call GuessSongs' static entry points the way the native game does, after
 * Start.launch has started the activity with a SIM operator code, a channel and a network type.
 * Results are read from the lines Start captures (native calls in Start.err, and events such as
 * shown dialogs or started activities in Start.news()), from Robolectric shadows, and from the
 * recorders on the SDK classes. Each test begins with MusicTestSupport.start. Afterwards,
 * background threads running code from the game's or the payment SDK's packages get up to 10 s to
 * end, are then interrupted and joined, and Start.reinstall runs.
 */
package com.selsadex.guesssongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.music.MusicTestSupport;
import com.baidu.music.download.DownloadManager;
import com.baidu.music.oauth.OAuthHelper;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.estore.ui.CTEStoreSDKActivity;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;
import com.umeng.a.a_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.PaymentServer;
import mm.purchasesdk.Purchase;

/** The jobs of the static methods the native game calls, each through GuessSongs as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class GuessSongsTest {

    @Before
    public void newInstall() throws Exception {
        MusicTestSupport.start();
    }

    /**
     * Lets the game's and the SDKs' background work end, so that none of it lands in the next test; what still
     * runs after 10 s (the SMS payment's 30 s wait) is interrupted, as the app's process would end.
     */
    @After
    public void leaveNothingBehind() throws Exception {
        // Waits up to 10 s, returning early once no matching thread is left.
        Start.settle(10000, () -> ours().isEmpty());
        for (Thread thread : ours()) {
            thread.interrupt();
            // Joining for at most 1 s per thread keeps teardown from hanging on a thread that
            // ignores the interrupt.
            thread.join(1000);
        }
        Start.reinstall();
    }

    private static List<Thread> ours() {
        List<Thread> threads = new ArrayList<Thread>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            // The whole stack is matched as one string, so a thread counts when any of its frames
            // is in those packages; the test's own thread is skipped.
            if (thread != Thread.currentThread() && Arrays.toString(stack).matches(".*com\\.(selsadex|bridetra)\\..*")) {
                threads.add(thread);
            }
        });
        return threads;
    }

    private static boolean nativeGot(int code) {
        // The trailing newline makes the match exact: a call for 40 does not count as one for 4.
        return Start.err.toString().contains("nativeCaoNiMa " + code + "\n");
    }

    /** Pays for coins twice, unpaid then paid, with the billing stand-in's answer set by the given call. */
    private static void payUnpaidThenPaid(int price, Runnable setPaid) throws Exception {
        GuessSongs.smsPayCoin(price);
        // The condition never holds, so this waits the full 1.5 s for the unpaid attempt to end.
        Start.settle(1500, () -> false);
        assertFalse(nativeGot(price));
        setPaid.run();
        GuessSongs.smsPayCoin(price);
        // Up to 10 s for the paid attempt to reach the native side.
        Start.settle(10000, () -> nativeGot(price));
        assertTrue(nativeGot(price));
    }

    @Test
    public void startSetsUpDeviceSdksAndLogo() throws Exception {
        // The event count is taken before launching, so only this launch's events are compared.
        int events = a_2.events.size();
        GuessSongs game = Start.launch("46000", 1, "wifi");
        assertEquals(game, CommonInfo.activity);
        // rateX is the screen width in pixels divided by 480.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels / 480f, CommonInfo.rateX, 0.001f);
        // The operator code "46000" sets simOperator to 2, and channel 1 is kept as given.
        assertEquals(2, CommonInfo.simOperator);
        assertEquals(1, CommonInfo.channel);
        // The last recorded call is the registration, with a trailing space.
        assertEquals("register ", e.calls.get(e.calls.size() - 1));
        assertTrue(OAuthHelper.isTokenFresh(game));
        assertEquals(Arrays.asList("event START", "page end GAME", "page start GAME", "resume"), a_2.events.subList(events, events + 4));
        // The first dialog shown is the logo, which closes by itself within 10 s.
        Dialog logo = ShadowDialog.getShownDialogs().get(0);
        assertTrue(logo instanceof LogoDialog);
        Start.settle(10000, () -> !logo.isShowing());
        assertFalse(logo.isShowing());
    }

    @Test
    public void chinaMobilePaysThroughMmBilling() throws Exception {
        Start.launch("46000", 1, "wifi");
        try {
            // The finally block clears the paid flag, even on a failed assertion, so later tests
            // start unpaid.
            payUnpaidThenPaid(6, () -> Purchase.setPaid(true));
        } finally {
            Purchase.setPaid(false);
        }
    }

    @Test
    public void telecomPaysThroughEStoreActivity() throws Exception {
        Start.launch("46003", 1, "wifi");
        try {
            payUnpaidThenPaid(8, () -> CTEStoreSDKActivity.setPaid(true));
        } finally {
            CTEStoreSDKActivity.setPaid(false);
        }
    }

    @Test
    public void unicomPaysThroughSmsBillingUiAndItsFailedSmsCreditsNothing() throws Exception {
        Start.launch("46001", 1, "wifi");
        GuessSongs.smsPayCoin(2);
        // The first SMS dialog is awaited through the news lines, since it appears after
        // background work.
        Start.settle(10000, () -> Start.news().contains("dialog shown: PSmsEnsureOneDialog"));
        // The positive button of the first dialog leads to a second confirmation dialog, which is
        // confirmed in turn.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals("PSmsEnSureDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Start.settle(1000, () -> false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No native call of any kind has been made.
        assertFalse(Start.err.toString().contains("nativeCaoNiMa"));
    }

    @Test
    public void downloadsMusicIntoTheDownloadFolderWithToasts() throws Exception {
        GuessSongs game = Start.launch("46000", 1, "wifi");
        // Downloads are expected under "QNDownLoad" on external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "QNDownLoad");
        GuessSongs.downloadMusic(1001, "Harbour Lights", 1);
        Start.settle(10000, () -> ShadowToast.showedToast("Harbour Lights下载完毕,歌曲保存在SD卡QNDownload文件夹下"));
        // Exactly one mp3 file exists after the first song.
        assertEquals(1, folder.list((dir, name) -> name.endsWith(".mp3")).length);
        // The second song is queued straight through the DownloadManager, not through the game.
        DownloadManager.getInstance(game).addDownload(1002, false);
        Start.settle(10000, () -> folder.list((dir, name) -> name.endsWith(".mp3")).length == 2);
        Start.settle(500, () -> false);
        GuessSongs.downloadMusic(1002, "Paper Kites", 1);
        Start.settle(0, () -> true);
        // Asking again for a song already on disk shows a different toast from the one after a
        // download.
        assertEquals("Paper Kites已下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void competitionChannelPaysThroughThePayCentre() throws Exception {
        Start.launch("46000", 2, "wifi");
        // Channel 2 loads competition data, and paying waits until it is ready.
        Start.settle(10000, () -> GuessSongs.checkCometitionData());
        // The first round fires a failed sent report, and the second a successful one.
        for (int report : new int[] {SmsManager.RESULT_ERROR_GENERIC_FAILURE, Activity.RESULT_OK}) {
            shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
            GuessSongs.smsPayCoin(4);
            // Buying 4 opens a confirmation dialog naming 180 coins.
            AlertDialog confirm = (AlertDialog) latestDialogOnceShown("AlertDialog");
            assertEquals("确认购买180金币吗？", shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Start.settle(10000, () -> Start.launched instanceof DKPayCenterActivity);
            Start.launched.findViewById(R.id.btnPaymentByYidong).performClick();
            Start.settle(10000, () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
            shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(Start.game, report, null);
            // Clearing the launched activity makes the next round wait for a new pay centre.
            Start.launched = null;
            // A failed report is given only 1 s, since no native call is expected.
            Start.settle(report == Activity.RESULT_OK ? 10000 : 1000, () -> nativeGot(4));
            // Native code hears 4 only after the successful report, since the failed round left
            // nothing in Start.err.
            assertEquals(report == Activity.RESULT_OK, nativeGot(4));
        }
    }

    @Test
    public void sharesToWeChatAndShowsItsAnswer() throws Exception {
        GuessSongs game = Start.launch("46000", 1, "wifi");
        // Each share adds one request to e.sent, so the four shares are counted from here.
        int sent = e.sent.size();
        GuessSongs.ShareApp("play with me");
        Start.settle(10000, () -> e.sent.size() == sent + 1);
        GuessSongs.ShareAppSceneTimeLine("play on");
        Start.settle(10000, () -> e.sent.size() == sent + 2);
        GuessSongs.ShareMusic("song.mp3", "guess it");
        Start.settle(10000, () -> e.sent.size() == sent + 3);
        GuessSongs.ShareMusicSceneTimeLine("song2.mp3", "guess that");
        Start.settle(10000, () -> e.sent.size() == sent + 4);
        j app = e.sent.get(sent), timeline = e.sent.get(sent + 1), music = e.sent.get(sent + 2);
        assertEquals("play with me", app.b.description);
        assertTrue(app.b.mediaObject instanceof WXAppExtendObject);
        // An app share goes with c_3 0 and a timeline share with 1.
        assertEquals(0, app.c_3);
        assertEquals(1, timeline.c_3);
        // The music link ends in the shared file's "/ftp/Music/" path, and the request carries a
        // thumbnail.
        assertTrue(((WXMusicObject) music.b.mediaObject).musicDataUrl.endsWith("/ftp/Music/song.mp3"));
        assertTrue(music.b.thumbData.length > 0);
        assertEquals(1, e.sent.get(sent + 3).c_3);
        assertEquals("亲，分享成功了", ShadowToast.getTextOfLatestToast());
        GuessSongs.openWX();
        assertEquals("open WeChat", e.calls.get(e.calls.size() - 1));
        // The refresh broadcast makes the game register again.
        game.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        Start.settle(0, () -> true);
        assertEquals("register ", e.calls.get(e.calls.size() - 1));
    }

    private static Dialog latestDialogOnceShown(String name) throws Exception {
        // The appended space makes the dialog's name match whole: "Dialog" accepts "dialog shown:
        // Dialog" but not "dialog shown: DialogX".
        Start.settle(10000, () -> Start.news().stream().anyMatch(line -> (line + " ").startsWith("dialog shown: " + name + " ")));
        return ShadowDialog.getLatestDialog();
    }

    private static View view(Dialog dialog, String id) {
        // The view id is looked up by name in the game's package at run time.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", "com.selsadex.guesssongs"));
    }

    @Test
    public void competitionLoadsJoinsShowsItsDialogUploadsAndRanks() throws Exception {
        LocalServer.start();
        PaymentServer.setCompetition("");
        Start.launch("46000", 2, "wifi");
        // On the first launch no competition is found: the check fails and the status is 0.
        Start.settle(10000, () -> ShadowToast.showedToast("没有可以使用的争霸赛活动"));
        assertFalse(GuessSongs.checkCometitionData());
        assertEquals(0, GuessSongs.getCometitionDataStatus());
        PaymentServer.setCompetition("歌曲争霸赛");
        Start.launch("46000", 2, "wifi");
        // With a title set, the next launch shows a ranking dialog with that title, and the status
        // is 3.
        Dialog ranking = latestDialogOnceShown("Dialog");
        assertEquals("加载争霸赛数据成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, GuessSongs.getCometitionDataStatus());
        assertEquals("歌曲争霸赛", ((TextView) view(ranking, "dk_dialog_title")).getText().toString());
        Start.launch("46000", 2, "wifi");
        // A third launch shows the battle dialog, and the status becomes 1.
        Dialog battle = latestDialogOnceShown("BattleDialog");
        assertTrue(GuessSongs.checkCometitionData());
        assertEquals(1, GuessSongs.getCometitionDataStatus());
        battle.findViewById(R.id.cancel).performClick();
        assertFalse(battle.isShowing());
        // Uploading a score of 120 opens a nickname dialog above a progress dialog, which is the
        // second newest shown.
        GuessSongs.sendHandlerUpLoad(120);
        Dialog nickname = latestDialogOnceShown("Dialog");
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertTrue(progress.isShowing());
        view(nickname, "dk_dialog_close").performClick();
        // Closing the nickname dialog is followed by the progress dialog closing and a new titled
        // dialog opening.
        Start.settle(10000, () -> !progress.isShowing() && ShadowDialog.getLatestDialog() != nickname);
        assertFalse(progress.isShowing());
        assertTrue(view(ShadowDialog.getLatestDialog(), "dk_dialog_title").isShown());
        GuessSongs.showRankContext();
        assertTrue(latestDialogOnceShown("Dialog").isShowing());
    }

    @Test
    public void answersDeviceAndSystemCalls() throws Exception {
        // The operator code "46003" gives simOperator 3; the network is given as "mobile".
        GuessSongs game = Start.launch("46003", 1, "mobile");
        assertEquals(1, GuessSongs.getChannel());
        assertEquals(3, GuessSongs.getSimOperator());
        assertEquals("02:00:00:00:00:00", GuessSongs.getMacAddress());
        assertTrue(GuessSongs.checkNetStatus());
        // Flag 64 is PackageManager.GET_SIGNATURES; va() must return the MD5 of the first
        // signature as 32 lower-case hex digits.
        byte[] cert = game.getPackageManager().getPackageInfo(game.getPackageName(), 64).signatures[0].toByteArray();
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert))), GuessSongs.va());
        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        GuessSongs.setAudioModeInCall();
        // The in-call mode turns the speakerphone off, and the normal mode turns it back on.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        GuessSongs.setAudioModeNormal();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        GuessSongs.sendHandlerToast("well done");
        GuessSongs.sendHandlerBrowser("http://127.0.0.1/more");
        Start.settle(0, () -> true);
        assertEquals("well done", ShadowToast.getTextOfLatestToast());
        // The browser call starts a VIEW intent for the given address.
        assertTrue(Start.news().contains("activity started: android.intent.action.VIEW http://127.0.0.1/more"));
    }
}
