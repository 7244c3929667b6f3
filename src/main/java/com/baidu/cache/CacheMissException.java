/*
 * Checked exception with no message or fields of its own.
 */
package com.baidu.cache;

public class CacheMissException extends Exception {
}
