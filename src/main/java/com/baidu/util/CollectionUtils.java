package com.baidu.util;

import java.util.Collection;

/** A utility library for collections. */
public class CollectionUtils {

	/**
	 * Returns true if the collection is a null pointer or empty.
	 */
	public static boolean isEmpty(Collection collection) {
		return collection == null || collection.isEmpty();
	}
}
