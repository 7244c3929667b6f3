package com.baidu.crypto;

import java.util.Base64;

public final class ByteEncoder {

	/**
	 * Base64 text of the bytes.
	 */
	public static char[] encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data).toCharArray();
	}
}
