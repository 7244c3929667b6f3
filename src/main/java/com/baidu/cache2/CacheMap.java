package com.baidu.cache2;

import java.util.HashMap;

/**
 * Keeps one value per key, such as one download listener per song id.
 */
public class CacheMap extends HashMap {
}
