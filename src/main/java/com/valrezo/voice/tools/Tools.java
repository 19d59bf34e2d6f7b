package com.valrezo.voice.tools;

import android.content.Context;

import com.valrezo.voice.MyApplication;
import com.valrezo.voice.constants.GlobalInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Tools {

    /** The one ad switch: ads show unless the user is a member. */
    public static boolean isShowAd() {
        // Uses the application context, so callers without a Context can still ask.
        return !GlobalInfo.isMember(MyApplication.getContext());
    }

    /**
     * Same rule as isShowAd, but checked against the caller's context.
     */
    public static boolean isShowInsertAd(Context context) {
        return !GlobalInfo.isMember(context);
    }

    /** Returns the text unchanged: Baidu signs it raw and the caller URL-encodes it afterwards. */
    public static String toUtf8(String text) {
        return text;
    }

    /** Writes the text to a new file in the app's external files folder; returns its path, or "" on failure. */
    public static String saveVoiceResult(Context context, String text) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return "";
        }
        // The mkdirs result is ignored. If the folder cannot be made, the write below throws and
        // "" is returned.
        dir.mkdirs();
        // The millisecond timestamp gives each save its own file name.
        File file = new File(dir, "voice_result_" + System.currentTimeMillis() + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
