package com.bridetra.platform.single.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil
{
	public static void show(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * duration is in milliseconds; from 2 s on the long toast is shown.
	 */
	public static void show(Context context, String text, int duration)
	{
		Toast.makeText(context, text, duration >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId, int duration)
	{
		show(context, context.getString(resId), duration);
	}
}
