/*
 * Stand-in for the Umeng analytics SDK's agent (an analytics service, not rebuilt here), under the obfuscated
 * names the game calls: a(ctx, id) an event, a(debug) logging, a(ctx) / b(ctx) session resume / pause,
 * c(ctx, page) / b(ctx, page) page start / end. It records each call, in order, in the list events.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public static final List<String> events = new ArrayList<String>();
    private static boolean debug;

    private static void record(String event) {
        events.add(event);
        if (debug) {
            Log.d("analytics", event);
        }
    }

    public static void a(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void a(boolean enabled) {
        debug = enabled;
    }

    public static void a(Context context) {
        record("resume");
    }

    public static void b(Context context) {
        record("pause");
    }

    public static void b(Context context, String page) {
        record("page end " + page);
    }

    public static void c(Context context, String page) {
        record("page start " + page);
    }
}
