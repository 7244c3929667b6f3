package com.bridetra.platform.single.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil
{
	private static String format(String pattern)
	{
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	public static String getCurrentTime()
	{
		return format("yyyy-MM-dd HH:mm:ss");
	}

	public static String getTodayDate()
	{
		return format("yyyy-MM-dd");
	}

	/**
	 * The day the daily jobs compare with what they stored, e.g. 20260101.
	 */
	public static String getDailyStamp()
	{
		return format("yyyyMMdd");
	}

	/**
	 * The Huafubao merchant date (yyyyMMdd) of the server's order time in ms; today when the
	 * server gave none.
	 */
	public static String formatMerDate(String time)
	{
		if (time == null || time.isEmpty())
			return getDailyStamp();
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(Long.parseLong(time)));
	}
}
