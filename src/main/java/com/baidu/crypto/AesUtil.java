/*
 * Encrypts text with AES in CBC mode with PKCS5 padding, taking the key from the MD5 hex digest of
 * a passphrase. The ciphertext is passed through ByteEncoder.encode and returned as a URL-encoded
 * string.
 */
package com.baidu.crypto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
    private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String md5Hex(String text)
            throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(text.getBytes());
        byte[] hash = digest.digest();
        StringBuilder builder = new StringBuilder(2 * hash.length);
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xF0 before the unsigned shift stops sign extension: byte -1 gives 0xF0
            // >>> 4 = 15, which maps to 'F', not to an out-of-range index.
            builder.append(hexDigits[((0xF0 & hash[i]) >>> 4)]);
            builder.append(hexDigits[(0xF & hash[i])]);
        }
        return builder.toString();
    }

    public static String encrypt(String key, String plainText)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            // If MD5 is unavailable, the raw key is kept, and the cipher then rejects it unless
            // its second half is 16, 24 or 32 bytes long.
            key = md5Hex(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // the second half of the hex digest is used as the AES key
        String keyText = key.substring(key.length() / 2);
        // MD5 gives 32 hex characters, so the second half is 16 single-byte characters, which
        // makes an AES-128 key.
        SecretKeySpec keySpec = new SecretKeySpec(keyText.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a constant string, the same for every call.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec("2011121211143000".getBytes()));
        byte[] encrypted = cipher.doFinal(plainText.getBytes());
        return URLEncoder.encode(new String(ByteEncoder.encode(encrypted)), "utf-8");
    }
}
