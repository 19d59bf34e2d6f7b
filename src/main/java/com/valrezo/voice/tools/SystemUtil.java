package com.valrezo.voice.tools;

import android.os.Build;

public class SystemUtil {

    /** The device brand (Build.BRAND), never null. */
    public static String getDeviceBrand() {
        // The null guard lets callers compare or concatenate without checking first.
        return Build.BRAND == null ? "" : Build.BRAND;
    }
}
