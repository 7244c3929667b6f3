/*
 * Treats null, whitespace-only and the trimmed text "null" as blank, e.g. " null ".
 */
package com.baidu.util;

public class StringUtils {

	public static boolean isBlank(String str) {
		if (str != null) {
			str = str.trim();
			if (str.length() == 0 || str.equals("null")) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
	
}
