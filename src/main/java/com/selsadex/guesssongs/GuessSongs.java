/*
 * Hosts the cocos2d-x game activity and exposes static methods, most of which forward to
 * singletons such as DeviceHelper, WXShareHelper and BattleManager. onCreate sets
 * CommonInfo.activity and the DeviceHelper context before initGame, because initGame and the
 * helpers read them. initGame picks a PayChannel from the detected SIM operator code, and on
 * channel 2 it replaces that channel with BattleManager; smsPayCoin then routes purchases to the
 * chosen channel. Music downloads, toasts and URLs are posted to the activity's Handler as
 * Messages, and native callbacks reach the game library through nativeCaoNiMa.
 */
package com.selsadex.guesssongs;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selsadex.guesssongs.e.AnalyticsTracker;
import com.selsadex.guesssongs.battle.BattleManager;
import com.selsadex.guesssongs.download.MusicDownloader;
import com.selsadex.guesssongs.d.PurchaseManager;
import com.selsadex.guesssongs.recharge.RechargeManager;
import com.selsadex.guesssongs.f.SmsPurchaseManager;
import com.selsadex.guesssongs.wxapi.WXShareHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GuessSongs extends Cocos2dxActivity {

    LogoDialog logoDialog;
    public boolean running;
    /**
     * MessageHandler's implicit super() binds it to the looper of the thread that constructs the
     * activity, and getHandler hands this instance to every sender.
     */
    public Handler handler = new MessageHandler(this);
    Context context;
    /**
     * Static so that the static smsPayCoin can reach it; it keeps its value across activity
     * instances and stays null when no operator code matched and the channel is not 2.
     */
    private static PayChannel payChannel;

    static {
        // Loads the native game library when the class is initialized, before any native method
        // such as nativeCaoNiMa can be called.
        System.loadLibrary("game");
    }

    /**
     * 短信购买
     */
    public static void smsPayCoin(int price) {
        // Does nothing if initGame selected no channel.
        if (payChannel != null) {
            payChannel.payCoin(price);
        }
    }

    /**
     * 分享应用给好友
     */
    public static void ShareApp(String text) {
        DeviceHelper.getInstance().debugLog(" 触发ShareApp");
        WXShareHelper.getInstance().shareApp(false, text);
    }

    /**
     * 分享应用到朋友圈
     */
    public static void ShareAppSceneTimeLine(String text) {
        WXShareHelper.getInstance().shareApp(true, text);
    }

    /**
     * 分享音乐给好友
     */
    public static void ShareMusic(String musicName, String text) {
        WXShareHelper.getInstance().shareMusic(false, musicName, text);
    }

    /**
     * 分享音乐到朋友圈
     */
    public static void ShareMusicSceneTimeLine(String musicName, String text) {
        WXShareHelper.getInstance().shareMusic(true, musicName, text);
    }

    public static void openWX() {
        // Only calls unregister on the share helper.
        WXShareHelper.getInstance().unregister();
    }

    /**
     * 更新声音设置
     */
    public static void setAudioModeInCall() {
        DeviceHelper.getInstance().debugLog("setAudioModeInCall");
        DeviceHelper.getInstance().setAudioMode(AudioManager.MODE_IN_CALL);
    }

    public static void setAudioModeNormal() {
        DeviceHelper.getInstance().debugLog("setAudioModeNormal");
        DeviceHelper.getInstance().setAudioMode(AudioManager.MODE_NORMAL);
    }

    public static void sendHandlerUpLoad(int score) {
        BattleManager.getInstance().postScore(score);
    }

    /**
     * 显示排名
     */
    public static void showRankContext() {
        BattleManager.getInstance().postShowRanking();
    }

    /**
     * 获取比赛数据状态
     */
    public static int getCometitionDataStatus() {
        return BattleManager.getInstance().battleStatus();
    }

    /**
     * 下载音乐
     */
    public static void downloadMusic(int musicId, String songName, int sex) {
        Message message = new Message();
        // Code 1 carries arg1 as the music id, arg2 as sex and obj as the song name; obj must be
        // non-null because MessageHandler calls toString on it.
        message.what = 1;
        message.arg1 = musicId;
        message.arg2 = sex;
        message.obj = songName;
        CommonInfo.activity.getHandler().sendMessage(message);
    }

    /**
     * 检查比赛数据
     */
    public static boolean checkCometitionData() {
        return BattleManager.getInstance().hasBattleInfo();
    }

    /**
     * 获取渠道ID
     */
    public static int getChannel() {
        return DeviceHelper.getInstance().getChannel();
    }

    public static String va() {
        return DeviceHelper.getInstance().getSignatureMd5();
    }

    /**
     * 检测网络连接
     */
    public static boolean checkNetStatus() {
        return DeviceHelper.getInstance().isNetworkConnected();
    }

    /**
     * 获取运营商
     */
    public static int getSimOperator() {
        // Detects the operator again on each call, so the result reflects the current SIM rather
        // than the code stored at startup.
        DeviceHelper.getInstance().detectSimOperator();
        return CommonInfo.simOperator;
    }

    /**
     * 获取物理地址
     */
    public static String getMacAddress() {
        return DeviceHelper.getInstance().getMacAddress();
    }

    /**
     * 开启浏览器
     */
    public static void sendHandlerBrowser(String url) {
        DeviceHelper.getInstance().sendOpenUrlMessage(url);
    }

    public static native void nativeCaoNiMa(int taskCode);

    /**
     * 显示Toast提示
     */
    public static void sendHandlerToast(String content) {
        DeviceHelper.getInstance().sendToastMessage(content);
    }

    /**
     * Must run after onCreate has stored context, and the SIM operator must be detected before the
     * payment channel is chosen below.
     */
    public void initGame() {
        //初始化设备信息
        DeviceHelper.getInstance().detectSimOperator();
        CommonInfo.channel = DeviceHelper.getInstance().getChannel();
        // 注册微信
        WXShareHelper.getInstance().register(this);
        //初始化Downloader
        MusicDownloader.getInstance().init(context);
        AnalyticsTracker.getInstance().setContext(context);
        AnalyticsTracker.getInstance().setLogEnabled(true);
        AnalyticsTracker.getInstance().recordEvent("START");
        AnalyticsTracker.getInstance().recordPageEnd("GAME");
        AnalyticsTracker.getInstance().recordPageStart("GAME");
        // 根据运营商选择支付方式
        if (CommonInfo.simOperator == 2) {
            payChannel = PurchaseManager.getInstance();
        } else if (CommonInfo.simOperator == 3) {
            payChannel = RechargeManager.getInstance();
        } else if (CommonInfo.simOperator == 1) {
            payChannel = SmsPurchaseManager.getInstance();
        }
        if (payChannel != null) {
            payChannel.init(context);
        }
        // 渠道2开启比赛
        if (CommonInfo.channel != 1 && CommonInfo.channel == 2) {
            BattleManager.getInstance().init(context);
            payChannel = BattleManager.getInstance();
        }
    }

    public void showLogoDialog() {
        // Reuses an existing dialog; GuessSongsLogoDialog.cancel clears this field, so the next
        // call builds a new dialog.
        if (logoDialog == null) {
            logoDialog = new GuessSongsLogoDialog(this, this);
        }
        if (logoDialog != null) {
            logoDialog.show();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results under operator code 3 are handled. A resultCode extra of 0 counts as
        // success, and requestId, parsed with Integer.valueOf, is passed to the native callback; a
        // non-numeric requestId throws NumberFormatException. RechargeManager is reset after each
        // code-3 result, whether or not it succeeded.
        if (CommonInfo.simOperator == 3) {
            Bundle bundle = data.getExtras();
            if (bundle.getInt("resultCode") == 0) {
                Log.v("pay-success", "success");
                int taskCode = Integer.valueOf(bundle.getString("requestId"));
                DeviceHelper.getInstance().startNativeCallback(taskCode);
            }
            RechargeManager.getInstance().reset();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Both assignments must come before the DeviceHelper calls below, which use the stored
        // context or CommonInfo.activity.
        CommonInfo.activity = this;
        context = this;
        DeviceHelper.getInstance().setContext(context);
        DeviceHelper.getInstance().logScreenInfo();
        // Set after logScreenInfo, so the screen log made in that call is skipped on a first
        // start, while debugEnabled is still false.
        CommonInfo.debugEnabled = DeviceHelper.getInstance().isDebuggable(this);
        initGame();
        showLogoDialog();
        DeviceHelper.getInstance().debugLog(DeviceHelper.getInstance().getSignatureMd5());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        // Closes the GAME page that initGame opened with recordPageStart.
        AnalyticsTracker.getInstance().recordPageEnd("GAME");
        DeviceHelper.getInstance().debugLog("GuessSongs isRunning - " + running);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().onResume();
    }
}
