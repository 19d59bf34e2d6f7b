package com.valrezo.voice.tools;

import android.util.Base64;

public class Base64Util {

    /** Standard Base64 without line breaks. */
    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on a single line, with no inserted line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Decodes standard Base64; null on bad input. */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
