/*
 * Null-safe equality: the same reference, or a non-null first argument whose equals accepts the
 * second.
 */
package com.baidu.cache2;

public class EqualityUtils {

	public static boolean equal(Object fromMap, Object given) {
		return fromMap == given || (fromMap != null && fromMap.equals(given));
	}

}
