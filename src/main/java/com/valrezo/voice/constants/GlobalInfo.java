/*
 * Stores settings, consent flags, session, quotas and a cached OCR token in one private
 * SharedPreferences file, through small typed get and put helpers that each open the file by name.
 * Every writer uses apply, so later reads see the new value at once while the disk write happens
 * in the background. Getters supply defaults for absent keys: a fresh install reports five free
 * translations, recognition pid 1537 and synthesis values 0 and 5. getToken is the only member
 * that may reach the network.
 */
package com.valrezo.voice.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrezo.voice.NetWorkTools.AuthService;

/**
 * The app's stored settings and session: one SharedPreferences file, one key per datum.
 */
public class GlobalInfo {

    /**
     * Renaming the file orphans every value saved under the old name.
     */
    private static final String PREFS_NAME = "global_info";

    /** Free text translations a non-member starts with. */
    private static final int FREE_TRANSLATE_COUNT = 5;

    // Baidu OCR keys used to fetch the access token.
    private static final String OCR_API_KEY = "YOUR_BAIDU_OCR_API_KEY";
    private static final String OCR_SECRET_KEY = "YOUR_BAIDU_OCR_SECRET_KEY";

    /**
     * A context is needed for every accessor; MODE_PRIVATE keeps the file readable only by this
     * app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private static void putString(Context context, String key, String value) {
        // apply returns at once and gives no result to check.
        prefs(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // Consent

    public static boolean getAgreePrivacyPolicy(Context context) {
        return getBoolean(context, "agree_privacy_policy", false);
    }

    public static void setAgreePrivacyPolicy(Context context, boolean agree) {
        putBoolean(context, "agree_privacy_policy", agree);
    }

    public static void setAgreeUserConceal(Context context, boolean agree) {
        putBoolean(context, "agree_user_conceal", agree);
    }

    public static void setFirstLogin(Context context, boolean first) {
        putBoolean(context, "first_login", first);
    }

    // Brand splash switches (no writer in the app, so they stay off)

    public static boolean getIsHuaWeiUp(Context context) {
        return getBoolean(context, "is_huawei_up", false);
    }

    public static boolean getIsViVoUp(Context context) {
        return getBoolean(context, "is_vivo_up", false);
    }

    public static boolean getIsOPPOUp(Context context) {
        return getBoolean(context, "is_oppo_up", false);
    }

    // Speech recognition language (Baidu ASR pid)

    public static int getLanguage(Context context) {
        // Defaults to 1537 when nothing has been chosen; otherwise it returns the pid int stored
        // by setLanguage.
        return getInt(context, "language", 1537);
    }

    public static void setLanguage(Context context, int pid) {
        putInt(context, "language", pid);
    }

    // Speech synthesis settings

    public static String getSpeaker(Context context) {
        // Synthesis values are kept as strings, so callers pass and receive text such as 5, not
        // numbers.
        return getString(context, "speaker", "0");
    }

    public static void setSpeaker(Context context, String speaker) {
        putString(context, "speaker", speaker);
    }

    public static String getSpeakerVolume(Context context) {
        return getString(context, "speaker_volume", "5");
    }

    public static void setSpeakerVolume(Context context, String volume) {
        putString(context, "speaker_volume", volume);
    }

    public static String getSpeakerSpeed(Context context) {
        return getString(context, "speaker_speed", "5");
    }

    public static void setSpeakerSpeed(Context context, String speed) {
        putString(context, "speaker_speed", speed);
    }

    public static String getSpeakerPitch(Context context) {
        return getString(context, "speaker_pitch", "5");
    }

    public static void setSpeakerPitch(Context context, String pitch) {
        putString(context, "speaker_pitch", pitch);
    }

    // Baidu OCR token: the stored one, or a new one fetched and stored (does network I/O)

    public static String getToken(Context context) {
        // An empty string means no token has been stored yet.
        String token = getString(context, "ocr_token", "");
        if (token.isEmpty()) {
            // Network call. Once a token is stored, every later call returns it without another
            // fetch; nothing here checks or clears it.
            token = AuthService.getAuth(OCR_API_KEY, OCR_SECRET_KEY);
            // A null from the fetch is not stored, so the next call tries again, and this caller
            // gets null.
            if (token != null) {
                putString(context, "ocr_token", token);
            }
        }
        return token;
    }

    // Session

    public static String getUserName(Context context) {
        return getString(context, "user_name", "");
    }

    public static void setUserName(Context context, String userName) {
        putString(context, "user_name", userName);
    }

    public static String getUserObjectId(Context context) {
        // Empty when no object id has been stored.
        return getString(context, "user_object_id", "");
    }

    public static void setUserObjectId(Context context, String objectId) {
        putString(context, "user_object_id", objectId);
    }

    public static boolean isMember(Context context) {
        return getBoolean(context, "is_member", false);
    }

    public static void setIsMember(Context context, boolean member) {
        putBoolean(context, "is_member", member);
    }

    // Free quotas

    public static int getTranslateCount(Context context) {
        // An absent key gives FREE_TRANSLATE_COUNT; any stored count, including 0, takes the place
        // of that default.
        return getInt(context, "translate_count", FREE_TRANSLATE_COUNT);
    }

    public static void setTranslateCount(Context context, int count) {
        putInt(context, "translate_count", count);
    }

    public static int getImageTranslateCount(Context context) {
        // The image quota has its own key with the same default, so spending text translations
        // leaves it unchanged.
        return getInt(context, "image_translate_count", FREE_TRANSLATE_COUNT);
    }

    public static void setImageTranslateCount(Context context, int count) {
        putInt(context, "image_translate_count", count);
    }

    // The user's own Baidu translate keys (empty means the built-in ones)

    public static String getBaiduAppId(Context context) {
        return getString(context, "baidu_app_id", "");
    }

    public static String getBaiduSecretKey(Context context) {
        return getString(context, "baidu_secret_key", "");
    }

    // Personalised ads

    public static boolean isPersonalRecommendEnabled(Context context) {
        // Defaults to true, so personalised ads stay on until the setter stores false.
        return getBoolean(context, "personal_recommend", true);
    }

    public static void setPersonalRecommendEnabled(Context context, boolean enabled) {
        putBoolean(context, "personal_recommend", enabled);
    }
}
