/*
 * Stand-in for the China Mobile statistics SDK that the MM billing SDK parts report to (a carrier service,
 * not rebuilt here): init and event calls are written to the Android log under the tag "chinaMobile",
 * as "init <appId>" and "<event> <log>"; nothing is sent anywhere.
 */
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class b {

    public static void b(Context context, String appId, String appKey) {
        Log.i("chinaMobile", "init " + appId);
    }

    public static void a(Context context, String event, String log) {
        Log.i("chinaMobile", event + " " + log);
    }
}
