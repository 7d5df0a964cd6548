/*
 * Decrypts hex ciphertext through AesUtils.decrypt using a fixed hex key.
 */
package com.aldato.dududiary.utilities;

public class AesDecryptor {
    public static String decrypt(String value) {
        String key = "AES_KEY_HEX_PLACEHOLDER";
        return AesUtils.decrypt(key, value);
    }
}
