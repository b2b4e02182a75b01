/*
 * Hex MD5 digest helper, used by ToolUtil to hash the request signature string.
 */
package com.obtelin.software.sginutils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 32 位小写 MD5
     */
    public static String encode(String text) {
        try {
            // Hashing UTF-8 bytes keeps non-ASCII text hashing the same on every device; a null
            // text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned and %02x pads it, so -1 becomes "ff"
                // and 10 becomes "0a", always 32 characters in total.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
