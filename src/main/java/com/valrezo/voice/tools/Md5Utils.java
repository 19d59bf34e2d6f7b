/*
 * Hashes text with MD5 and turns digests into lower-case hex.
 */
package com.valrezo.voice.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5Digest(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this case is not expected. It is rethrown
            // unchecked so that callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex of the bytes. */
    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte such as -1 into 255, printed as ff, so each
            // byte gives two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
