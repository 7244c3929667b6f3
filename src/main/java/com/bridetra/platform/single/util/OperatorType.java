package com.bridetra.platform.single.util;

/**
 * The SIM's operator, with the code the pay-channel table uses for it.
 */
public enum OperatorType
{
	ChinaMobile("cm"), ChinaUnicom("cu"), ChinaTelcom("ct"), UNKNOWN("");

	private final String code;

	OperatorType(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
