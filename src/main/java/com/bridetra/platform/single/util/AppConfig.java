package com.bridetra.platform.single.util;

import com.bridetra.platform.single.service.PayChannel;

/**
 * The pay centre's current settings.
 */
public class AppConfig
{
	public static PayChannel currentChannel;
	/** "cm", "cu" or "ct": the operator the user pays through. */
	public static String operatorCode;
	/** 999: not set. */
	public static int screenOrientation = 999;
	public static boolean callbackEnabled = false;
}
