/*
 * Builds random strings from 26 capital letters and 10 digits with one shared SecureRandom. Each
 * character is drawn on its own, so generate(7) has 36^7 outcomes.
 */
package com.bridetra.platform.single.util;

import java.security.SecureRandom;

/**
 * Random order ids of letters and digits.
 */
public class RandomUtil
{
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom random = new SecureRandom();

	public static String generate(int length)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
		{
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	public static String randomString(int length)
	{
		// Same result as generate; a length of 0 or less gives an empty string.
		return generate(length);
	}
}
