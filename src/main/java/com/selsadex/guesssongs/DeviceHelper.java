/*
 * Wraps device and system-service queries behind a lazily created singleton. The methods that call
 * getSystemService or getPackageManager need setContext to have been called first.
 * detectSimOperator and logScreenInfo store their results in CommonInfo's static fields, and the
 * other methods return theirs. The message-sending methods post work to the activity's Handler, so
 * that work runs on the handler's thread. startNativeCallback instead runs the native callback on
 * a new background thread.
 */
package com.selsadex.guesssongs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

public class DeviceHelper {

    private static DeviceHelper instance;
    private Context context;

    private DeviceHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static DeviceHelper getInstance() {
        if (instance == null) {
            instance = new DeviceHelper();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Logs only while CommonInfo.debugEnabled is set, and onCreate sets that flag from the app's
     * debuggable flag; msg must be non-null because toString is called on it.
     */
    public void debugLog(Object msg) {
        if (CommonInfo.debugEnabled) {
            Log.v("cocos2d-x debug info", msg.toString());
        }
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public String getMacAddress() {
        // Reads the address from the connection info of the Wi-Fi service on the stored context.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs GuessSongs.nativeCaoNiMa with taskCode on a fresh thread, so the caller returns at once
     * instead of waiting for the native call.
     */
    public void startNativeCallback(int taskCode) {
        NativeCallTask task = new NativeCallTask(this, taskCode);
        new Thread(task).start();
    }

    public void sendToastMessage(String content) {
        Message msg = new Message();
        // Code 0 is the toast case in MessageHandler, which passes content to showToast on the
        // handler's thread.
        msg.what = 0;
        msg.obj = content;
        CommonInfo.activity.getHandler().sendMessage(msg);
    }

    public boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception leaves the
            // result false.
            if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
        }
        return debuggable;
    }

    public void setAudioMode(int mode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
        // MODE_IN_CALL turns the speakerphone off and MODE_NORMAL turns it on; any other mode only
        // changes the audio mode.
        if (mode == AudioManager.MODE_IN_CALL) {
            audioManager.setSpeakerphoneOn(false);
        } else if (mode == AudioManager.MODE_NORMAL) {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    public void sendOpenUrlMessage(String url) {
        Message msg = new Message();
        // Code 5 makes MessageHandler call openUrl with this url on the handler's thread.
        msg.what = 5;
        msg.obj = url;
        CommonInfo.activity.getHandler().sendMessage(msg);
    }

    public boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // Returns true only when an active network exists, is connected and is in the
                // CONNECTED state; a null manager, no active network or an exception all fall
                // through to false.
                if (netInfo != null && netInfo.isConnected()) {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        debugLog("检测网络畅通");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("error", e.toString());
        }
        debugLog("检测网络阻塞");
        return false;
    }

    public int getChannel() {
        int channel = 1;
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the integer CHANNELTYPE meta-data entry, and Bundle.getInt gives 0 when that
            // key is absent; if the lookup throws, for example when metaData is null, the default
            // 1 is returned.
            channel = appInfo.metaData.getInt("CHANNELTYPE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        CommonInfo.activity.startActivity(intent);
    }

    public void detectSimOperator() {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String provider = telManager.getSimOperator();
        // A null operator string and any string not listed below both store 0; the listed strings
        // store 1, 2 or 3, which initGame uses to choose a payment channel.
        if (provider == null) {
            CommonInfo.simOperator = 0;
            return;
        }
        if ("46001".equals(provider) || "46006".equals(provider)) {
            CommonInfo.simOperator = 1;
        } else if ("46000".equals(provider) || "46002".equals(provider) || "46007".equals(provider) || "46020".equals(provider) || "898600".equals(provider)) {
            CommonInfo.simOperator = 2;
        } else if ("46003".equals(provider) || "46005".equals(provider)) {
            CommonInfo.simOperator = 3;
        } else {
            CommonInfo.simOperator = 0;
        }
    }

    public final String getSignatureMd5() {
        String sig = null;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = info.signatures;

            // Hashes only the first signing certificate's bytes into 32 lowercase hex characters;
            // if the package lookup throws NameNotFoundException, null is returned.
            sig = Md5Util.md5Hex(signs[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sig;
    }

    public void logScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        // Needs CommonInfo.activity, which onCreate sets before calling this method.
        CommonInfo.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        String msg = "手机屏幕分辨率： \n" + dm.widthPixels + "*" + dm.heightPixels;
        CommonInfo.screenWidth = dm.widthPixels;
        CommonInfo.screenHeight = dm.heightPixels;
        // The ratios are relative to a 480x800 layout: a 720x1280 screen gives rateX 720/480 = 1.5
        // and rateY 1280/800 = 1.6.
        CommonInfo.rateX = CommonInfo.screenWidth / 480.0f;
        CommonInfo.rateY = CommonInfo.screenHeight / 800.0f;
        msg = msg + " CommonInfo.rate_x:" + CommonInfo.rateX + "  CommonInfo.rate_y:" + CommonInfo.rateY;
        DeviceHelper.getInstance().debugLog(msg);
    }

}
