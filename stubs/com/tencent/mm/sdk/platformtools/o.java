/*
 * Stand-in for the WeChat SDK's utility class (WeChat is not rebuilt here): a(bitmap, recycle) gives the
 * bitmap as PNG bytes, recycling it when asked.
 */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class o {

    public static byte[] a(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
