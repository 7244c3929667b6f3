/*
 * Stand-in for the WeChat SDK's API factory (WeChat is another app, not rebuilt here), under the name the
 * game calls: a(context, appId[, check]) gives the app's API object.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class n {

    public static e a(Context context, String appId) {
        return a(context, appId, false);
    }

    public static e a(Context context, String appId, boolean checkSignature) {
        return new e(context, appId);
    }
}
