/*
 * Encrypts text with AES under the fixed key and returns the ciphertext as a single line of
 * Base64.
 */
package com.fentedex.battery.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts device ids before they are uploaded: AES with the key shared with the server, in
 * Base64.
 */
public class CryptoUtil {
    // Placeholder, like the request salts: the real key is the server's.
    private static final String KEY = "CRYPT_KEY_PLACEH";

    /** "" when the text cannot be encrypted. */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The UTF-8 bytes of KEY must be 16, 24 or 32 long, or init throws and encrypt returns
            // ""; a null text ends the same way.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
