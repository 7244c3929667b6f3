/*
 * Thin wrapper over android.util.Log that writes nothing while the static flag is off and drops
 * null, blank or literal "null" messages.
 */
package com.baidu.util;

import android.util.Log;

public class LogUtil {

	private static boolean enabled = true;
	
	public static void error(String tag, String message) {
		if (enabled) {
			if (message != null && !StringUtils.isBlank(message)) {
				Log.e(tag, message);
			}
		}
	}

	public static void info(String tag, String message) {
		if (enabled) {
			if (message != null && !StringUtils.isBlank(message)) {
				Log.i(tag, message);
			}
		}
	}

	public static void setEnabled(boolean enabled) {
		LogUtil.enabled = enabled;
	}

	/**
	 * Logs under the tag "LogUtil".
	 */
	public static void debug(String message) {
		LogUtil.debug("LogUtil", message);
	}

	public static void debug(String tag, String message) {
		if (enabled) {
			if (message != null && !StringUtils.isBlank(message)) {
				Log.d(tag, message);
			}
		}
	}

}
