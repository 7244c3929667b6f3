/*
 * Finds the SDK's layouts, strings, view ids and raw files by name at run time in the host app's
 * package. Each public method fixes the resource type and passes the name to getIdentifier.
 */
package com.bridetra.platform.single.util;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the host app's package.
 */
public class ResourceUtil
{
	private static int getIdentifier(Context context, String name, String type)
	{
		// getIdentifier returns 0 when the package has no resource of that name and type. Callers
		// get that 0 unchanged.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStringId(Context context, String name)
	{
		return getIdentifier(context, name, "string");
	}

	public static int getLayoutId(Context context, String name)
	{
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name)
	{
		return getIdentifier(context, name, "id");
	}

	public static int getRawId(Context context, String name)
	{
		return getIdentifier(context, name, "raw");
	}
}
