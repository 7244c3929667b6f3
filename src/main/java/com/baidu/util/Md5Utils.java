/*
 * Turns text into its lowercase hex MD5 digest.
 */
package com.baidu.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	
	/***************************************************************************
	 * <p>
	 * Description: md5 digest(32bit)
	 * </p>
	 **************************************************************************/
	public static String md5(String text) {
		StringBuilder md5String = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII text can hash differently
			// across devices; null text throws NullPointerException.
			md.update(text.getBytes());
			byte[] digest = md.digest();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending, and a single digit
				// gets a leading zero, so 0x0A becomes "0a" and the result has 32 characters.
				String hex = Integer.toHexString(0xFF & digest[i]);
				hex = (hex.length() == 1 ? "0" : "") + hex;
				md5String.append(hex);
			}
		} catch (NoSuchAlgorithmException e) {
			LogUtil.error("md5s", e.getMessage());
		}
		// Empty when MD5 is unavailable.
		return md5String.toString();
	}

}
