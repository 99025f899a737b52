/*
 * Hashes a string with MD5 and hex-encodes the 16-byte digest nibble by nibble.
 */
package com.melmefen.xkchrome.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    private MD5Utils() {
    }

    /**
     * The MD5 digest of the UTF-8 text as 32 lower-case hex digits (null counts as "").
     */
    public static String MD(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The & 0xF masks undo the sign extension of negative bytes: 0xA3 (-93) shifted
                // right gives -6, and -6 & 0xF is 0xA, so the byte prints as "a3".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
