/*
 * Declares a public class with no fields or methods.
 */
package com.baidu.music.download.db;

public class DownloadBase {
}
