package com.app.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * String helpers shared by the app and the stub API server (plain Java, no Android classes).
 */
public final class StringUtil {
    private static final String CIPHER = "AES/ECB/PKCS5Padding";

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of {@code s}. */
    public static String hash(String s) {
        byte[] digest = md5(s == null ? "" : s);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** AES/ECB/PKCS5Padding with the MD5 of {@code key}; Base64 output. */
    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** Inverse of {@link #encrypt(String, String)}. */
    public static String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, new SecretKeySpec(md5(key == null ? "" : key), "AES"));
        return cipher;
    }

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
