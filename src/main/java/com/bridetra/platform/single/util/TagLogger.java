/*
 * Holds one tag string; getLogger makes a new instance on every call and keeps no cache.
 */
package com.bridetra.platform.single.util;

public class TagLogger
{
	private final String tag;

	private TagLogger(String tag)
	{
		this.tag = tag;
	}

	public static TagLogger getLogger(String tag)
	{
		return new TagLogger(tag);
	}
}
