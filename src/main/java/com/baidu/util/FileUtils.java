package com.baidu.util;

import java.io.File;
import java.util.ArrayList;

public class FileUtils {

	/**
	 * The MD5 of the key in hex, so the result is safe as a file name.
	 */
	public static String hash(String key) {
		return Md5Utils.md5(key);
	}

	public static void deleteFile(String path) {
		if (!StringUtils.isBlank(path)) {
			new File(path).delete();
		}
	}

	/**
	 * Deletes each listed file and a leftover "<file>.<suffix>" beside it. A null list is ignored.
	 */
	public static void clearTempFiles(ArrayList paths, String suffix) {
		if (paths == null) {
			return;
		}
		for (Object path : paths) {
			if (!StringUtils.isBlank((String) path)) {
				deleteFile((String) path);
				deleteFile(path + "." + suffix);
			}
		}
	}
}
