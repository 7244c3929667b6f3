/*
 * Turns logging on when the class loads and holds the text encoding name.
 */
package com.baidu.music;

import com.baidu.util.LogUtil;

public class MusicConfig {

	static {
		LogUtil.setEnabled(true);
	}

	public static String encoding = "UTF-8";

	
}
