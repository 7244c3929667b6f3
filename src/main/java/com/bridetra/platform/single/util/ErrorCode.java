package com.bridetra.platform.single.util;

public class ErrorCode
{
	/** The price has no pay code in the channel table. */
	public static final int UNSUPPORTED_AMOUNT = 2002;
}
