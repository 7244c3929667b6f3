/*
 * Static settings shared across the billing code: a server URL, a map from integer result codes to
 * message text, and device values (channel id, IMEI, SIM operator, IMSI).
 * SmsBillingManager.checkEnvironment fills the device values, and sendSms and buildSignature read
 * them back. A value stored during one payment stays visible to later payments until the next
 * checkEnvironment overwrites it. Nothing here is synchronized or reset between payments.
 */
package com.ixrivik.config;

import java.util.HashMap;

public class GlobalConfig {
	// 服务请求地址
	public static String serverUrl = "http://203.0.113.10:9008/servicedata.do?";
	// 针对返回码的描述
	public static HashMap responseMessages = new HashMap();

	/**
	 * Each starts as an empty string, so a getter returns a non-null value even before its setter
	 * has run.
	 */
	private static String channelId = "";
	private static String deviceImei = "";
	private static String sdkVersion = "";
	private static String appName = "";
	private static String deviceImsi = "";
	private static boolean sdkInitialized = false;
	private static String packageName = "";
	private static String simOperator = "";
	private static String apiKey = "";
	private static String userId = "";
	private static String channelName = "";

	public GlobalConfig() {

	}

	/**
	 * 初始化相应的key-value
	 */
	public static void initResponseMessages() {
		// Keys are boxed Integer objects, so lookups need an Integer or an autoboxed int. Each put
		// replaces the value for an existing key. Calling this again, as showConfirm does on every
		// payment, therefore leaves the same entries and does not grow the map.
		responseMessages.put(new Integer(0), "版权校验成功");
		responseMessages.put(new Integer(101), "");

		responseMessages.put(new Integer(102), "");
		responseMessages.put(new Integer(103), "");
		responseMessages.put(new Integer(104), "");
		responseMessages.put(new Integer(105), "");
		responseMessages.put(new Integer(106), "");
		responseMessages.put(new Integer(201), "需要配置应用ID");
		responseMessages.put(new Integer(202), "需要配置android.permission.READ_PHONE_STATE权限");
		responseMessages.put(new Integer(203), "需要配置android.permission.INTERNET权限");
		responseMessages.put(new Integer(204), "需要配置android.permission.ACCESS_NETWORK_STATE权限");
		responseMessages.put(new Integer(301), "");
		responseMessages.put(new Integer(302), "");
		responseMessages.put(new Integer(999), "");
		responseMessages.put(new Integer(303), "");

		responseMessages.put(new Integer(304), "");
		responseMessages.put(new Integer(305), "网络连接超时");
		responseMessages.put(new Integer(401), "");

		responseMessages.put(new Integer(402), "");

		responseMessages.put(new Integer(502), "发送指令过长");
	}

	/**
	 * Setters store the value as given, with no check; checkEnvironment passes in whatever
	 * DeviceUtil returns.
	 */
	public static void setChannelId(String channelId) {
		GlobalConfig.channelId = channelId;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static void setDeviceImei(String deviceImei) {
		GlobalConfig.deviceImei = deviceImei;
	}

	public static String getDeviceImei() {
		return deviceImei;
	}

	public static void setSimOperator(String simOperator) {
		GlobalConfig.simOperator = simOperator;
	}

	public static String getSimOperator() {
		return simOperator;
	}

	public static void setDeviceImsi(String deviceImsi) {
		GlobalConfig.deviceImsi = deviceImsi;
	}

	public static String getDeviceImsi() {
		return deviceImsi;
	}

}
