package com.baidu.cache2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap that hands out its eldest entry, the least recently used one in access order.
 */
public class AccessOrderMap extends LinkedHashMap {

	public AccessOrderMap(int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
	}

	public Map.Entry eldest() {
		Iterator it = entrySet().iterator();
		return it.hasNext() ? (Map.Entry) it.next() : null;
	}
}
