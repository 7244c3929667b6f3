/*
 * Logs the bitmap and recycles it only below SDK 14; null is only logged.
 */
package com.baidu.util;

import android.graphics.Bitmap;

public class ImageUtils {

	public static void recycleBitmap(Bitmap bitmap) {
		LogUtil.debug("ImageUtils", "recycling bitmap : " + bitmap);
		if (bitmap != null && TelephonyInfo.getSdkVersion() < 14) {
			bitmap.recycle();
		}
	}

}
