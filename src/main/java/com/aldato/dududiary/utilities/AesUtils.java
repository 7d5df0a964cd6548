/*
 * Converts strings to and from AES ciphertext written as uppercase hex, with keys also given as
 * hex. encrypt turns the text into hex, encrypts those hex characters with AES/CBC/PKCS5Padding
 * and hex-encodes the result; decrypt runs the same steps backwards, so only output of encrypt
 * under the same key decodes. Both public entry points catch every exception, print it and return
 * null. The hex helpers and key generators also work on their own.
 */
package com.aldato.dududiary.utilities;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    public static final String TAG = "AESUtils";

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Example: "ab" becomes bytes 61 62, then the text "6162", four bytes padded to one 16-byte
     * block, so 32 hex characters come back. The key must decode to 16, 24 or 32 bytes or the
     * cipher rejects it and null is returned.
     */
    public static String encrypt(String key, String cleartext) {
        byte[] encrypted = null;
        try {
            encrypted = encryptBytes(hexToBytes(key), toHexString(cleartext).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted == null ? null : bytesToHex(encrypted);
    }

    /**
     * Returns null for a bad key, malformed hex, or ciphertext that fails the padding check,
     * because the exception is swallowed here.
     */
    public static String decrypt(String key, String encrypted) {
        String clear = null;
        try {
            byte[] decrypted = decryptBytes(hexToBytes(key), hexToBytes(encrypted));
            clear = fromHexString(new String(decrypted));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clear;
    }

    /**
     * Produces a 128-bit (16-byte) AES key from a SHA1PRNG generator seeded with seed.
     */
    static byte[] deriveKey(final byte[] seed) throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    private static byte[] encryptBytes(byte[] key, byte[] cleartext) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a zero-filled block of the cipher's block size; decryptBytes builds the same
        // one, which is what lets the two round-trip.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(cleartext);
    }

    private static byte[] decryptBytes(byte[] key, byte[] encrypted) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(encrypted);
    }

    /**
     * Uses the platform default charset, as fromHexString does when rebuilding the string.
     */
    public static String toHexString(String clear) {
        return bytesToHex(clear.getBytes());
    }

    public static String fromHexString(String clear) {
        return new String(hexToBytes(clear));
    }

    /**
     * Reads two characters per byte, so an odd trailing character is dropped and a non-hex pair
     * throws NumberFormatException. "FF" parses to 255 and byteValue wraps it to -1.
     */
    public static byte[] hexToBytes(String str) {
        int len = str.length() / 2;
        byte[] buffer = new byte[len];
        for (int i = 0; i < len; i++) {
            buffer[i] = Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return buffer;
    }

    public static String bytesToHex(byte[] buf) {
        // Null yields an empty string rather than an exception.
        if (buf == null) {
            return "";
        } else {
            StringBuffer result = new StringBuffer(2 * buf.length);
            for (int i = 0; i < buf.length; i++) {
                appendHexByte(result, buf[i]);
            }
            return result.toString();
        }
    }

    private static void appendHexByte(StringBuffer buf, byte b) {
        // Masking with 0x0F undoes sign extension: for b = -1, b >> 4 is still -1, and & 0x0F
        // gives 15, so both digits are F.
        buf.append(HEX_CHARS[(b >> 4) & 0x0F]).append(HEX_CHARS[b & 0x0F]);
    }

    /**
     * keySize is in bits, so 128 returns 32 hex characters, a string that encrypt and decrypt
     * accept as their key.
     */
    public static String generateKeyHex(int keySize) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(keySize);
        byte[] key = kgen.generateKey().getEncoded();
        return bytesToHex(key);
    }
}
