/*
 * Maps the SIM's MCC+MNC string to an OperatorType by exact match against fixed code lists for the
 * three operators. Anything else gives UNKNOWN, including a missing telephony service or no SIM
 * code. isOperatorUnknown is the same test returned as a boolean.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Tells the SIM's operator from its MCC+MNC.
 */
public class SimUtil
{
	public static OperatorType getOperatorType(Context context)
	{
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives an empty string when no SIM is ready, and that string matches no
		// list below.
		String operator = manager == null ? null : manager.getSimOperator();
		if (operator == null)
		{
			return OperatorType.UNKNOWN;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
		{
			return OperatorType.ChinaMobile;
		}
		if (operator.equals("46001") || operator.equals("46006"))
		{
			return OperatorType.ChinaUnicom;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011"))
		{
			return OperatorType.ChinaTelcom;
		}
		return OperatorType.UNKNOWN;
	}

	public static boolean isOperatorUnknown(Context context)
	{
		return getOperatorType(context) == OperatorType.UNKNOWN;
	}
}
