/*
 * Stand-in for the text cipher library that the SMS billing UI uses for its SMS text (outside code that no
 * registry serves). A small working cipher: AES-128 with a key taken from the SHA-256 of the key it is given,
 * the result in Base64, so that the SMS carries ciphertext that only the same key opens.
 */
package com.cipher.core.codec.text.util;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TextCipher {

    public static String encrypt(String text, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
