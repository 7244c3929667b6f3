/*
 * Stand-in for the MM billing SDK's device information helper (part of the billing SDK, not rebuilt here):
 * the statics that the SDK parts in the tree read, answered from the phone through Android's own services.
 * Whoever starts the SDK hands it the context first (setContext).
 */
package mm.purchasesdk.l;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class d {

    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String F() {
        return telephony().getDeviceId();
    }

    public static String H() {
        return telephony().getSubscriberId();
    }

    /** The OS type: 1 is Android. */
    public static int a() {
        return 1;
    }

    public static String X() {
        return Build.VERSION.RELEASE;
    }

    public static int j() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String P() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            return "";
        }
    }

    public static String t() {
        return String.valueOf(a_4().density);
    }

    public static String L() {
        return Build.HARDWARE;
    }

    public static String M() {
        return Build.DISPLAY;
    }

    public static DisplayMetrics a_4() {
        return context.getResources().getDisplayMetrics();
    }

    public static String R() {
        return telephony().getSimOperator();
    }

    /** The active network's type name, or "" without a network. */
    public static String Q() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }

    public static String S() {
        return telephony().getLine1Number();
    }

    public static String Z() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
