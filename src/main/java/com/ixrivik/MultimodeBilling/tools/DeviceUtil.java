/*
 * Static readers over TelephonyManager for the SIM operator code, device id, subscriber id and SIM
 * state. getChannelId reads the CHANNELTYPE value from the app's manifest meta-data.
 */
package com.ixrivik.MultimodeBilling.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

// 读取手机和SIM卡的信息
public class DeviceUtil {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator(Context context) {
        // MCC+MNC of the SIM, or an empty string when it is not available.
        return telephony(context).getSimOperator();
    }

    public static String getImei(Context context) {
        // getDeviceId and getSubscriberId need the phone-state permission and can return null.
        // LogUploader.encode turns a null into an empty form value.
        return telephony(context).getDeviceId();
    }

    public static String getImsi(Context context) {
        return telephony(context).getSubscriberId();
    }

    // 渠道号取自清单文件的 CHANNELTYPE
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // get rather than getString: a numeric manifest value is stored as a number and still
            // comes out as text through String.valueOf.
            if (info.metaData != null && info.metaData.get("CHANNELTYPE") != null) {
                return String.valueOf(info.metaData.get("CHANNELTYPE"));
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // No meta-data, no CHANNELTYPE key or an unknown package all give an empty string.
        return "";
    }

    public static boolean isSimReady(Context context) {
        // Only SIM_STATE_READY counts; an absent, locked or unknown card gives false.
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
