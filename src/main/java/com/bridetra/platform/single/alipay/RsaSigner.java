/*
 * Signs text with an RSA private key using SHA1withRSA and returns the signature as single-line
 * Base64.
 */
package com.bridetra.platform.single.alipay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 用商户的 RSA 私钥（PKCS#8，Base64）对订单信息做 SHA1withRSA 签名
 */
public class RsaSigner {

	public static String sign(String content, String privateKey) {
		try {
			// The key text is Base64 of PKCS#8 bytes; a key the factory rejects surfaces as
			// IllegalArgumentException.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// Content is signed as UTF-8 bytes, so a verifier must use the same encoding.
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			// NO_WRAP keeps the signature on one line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("cannot sign with this key", e);
		}
	}
}
