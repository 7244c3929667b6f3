/*
 * Reports device details: model and SDK level statically, phone type and device id through the
 * TelephonyManager fetched in the constructor. Missing values come back as "NULL".
 */
package com.baidu.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyInfo {

	Context context;

	TelephonyManager telephonyManager;

	/**
	 * -1 until getSdkVersion first reads the level.
	 */
	private static int cachedSdkVersion = -1;

	public static String getDeviceModel() {
		String deviceModel = android.os.Build.MODEL;
		if (deviceModel == null || deviceModel.length() == 0) {
			return "NULL";
		}
		return deviceModel;
	}

	public TelephonyInfo(Context context) {
		this.context = context;
		this.telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static int getSdkVersion() {
		if (cachedSdkVersion <= 0) {
			// Build.VERSION.SDK is a string; it is parsed on the first call and later calls reuse
			// the cached number.
			cachedSdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		}
		return cachedSdkVersion;
	}

	public String getPhoneType() {
		String phoneType = "NULL";
		int type = telephonyManager.getPhoneType();
		// Only GSM is named; every other phone type reports "NULL".
		if (type == TelephonyManager.PHONE_TYPE_GSM) {
			phoneType = "GSM";
		}
		return phoneType;
	}

	public String getDeviceId() {
		String deviceId = telephonyManager.getDeviceId();
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = "NULL";
		}
		return deviceId;
	}
}
