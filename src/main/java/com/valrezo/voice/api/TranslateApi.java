/*
 * Wraps three translation backends behind static methods that return parsed JSON, or null on
 * failure. ALAPI and Volcengine requests are built here and sent through the shared post helper,
 * which reads the body with HttpUtil.read even when the status is an error. Baidu is handed to
 * CommonNetService. The Volcengine call maps language codes through VOLC_LANGUAGES and signs the
 * request with a chain of HMAC-SHA256 keys derived from the secret, date, region and service. It
 * then sends the same date and body hash as headers that it signed.
 */
package com.valrezo.voice.api;

import android.util.Log;

import com.valrezo.voice.NetWorkTools.CommonNetService;
import com.valrezo.voice.NetWorkTools.HttpUtil;
import com.valrezo.voice.tools.Md5Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The three text translation services. Every call blocks (run it off the main thread) and returns the
 * service's JSON reply, or null when the request fails.
 */
public class TranslateApi {

    private static final String TAG = "TranslateApi";

    private static final String ALAPI_URL = "https://v2.alapi.cn/api/fanyi";
    private static final String ALAPI_TOKEN = "YOUR_ALAPI_TOKEN";

    private static final String VOLC_HOST = "translate.volcengineapi.com";
    private static final String VOLC_QUERY = "Action=TranslateText&Version=2020-06-01";
    private static final String VOLC_ACCESS_KEY = "YOUR_VOLC_ACCESS_KEY";
    private static final String VOLC_SECRET_KEY = "YOUR_VOLC_SECRET_KEY";
    private static final String VOLC_REGION = "cn-north-1";
    private static final String VOLC_SERVICE = "translate";

    /** The app's Baidu-style codes that Volcengine spells differently; the rest pass unchanged. */
    private static final Map<String, String> VOLC_LANGUAGES = new HashMap<>();

    static {
        VOLC_LANGUAGES.put("jp", "ja");
        VOLC_LANGUAGES.put("kor", "ko");
        VOLC_LANGUAGES.put("fra", "fr");
        VOLC_LANGUAGES.put("vie", "vi");
        // Classical Chinese and Cantonese both map to plain Chinese, so a request for either
        // returns a Chinese translation.
        VOLC_LANGUAGES.put("wyw", "zh");
        VOLC_LANGUAGES.put("yue", "zh");
    }

    /** ALAPI: reply {"code":200,"msg":...,"data":{"src":...,"dst":...}}. */
    public static JSONObject translateAlapi(String text, String from, String to) {
        try {
            // Each value is URL-encoded as UTF-8, so spaces, & and = in the text cannot break the
            // form fields; the token is appended as it is.
            String body = "q=" + URLEncoder.encode(text, "UTF-8")
                    + "&from=" + URLEncoder.encode(from, "UTF-8")
                    + "&to=" + URLEncoder.encode(to, "UTF-8")
                    + "&token=" + ALAPI_TOKEN;
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            return post(ALAPI_URL, headers, body.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "ALAPI failed: " + e);
            return null;
        }
    }

    /**
     * Volcengine TranslateText, signed with HMAC-SHA256 over the canonical request. Reply
     * {"TranslationList":[{"Translation":...}],"ResponseMetadata":{...}}, also on an error status.
     */
    public static JSONObject translateVolcano(String text, String to) {
        try {
            // For example, jp becomes ja, while en or zh, which are not in the map, pass through
            // unchanged.
            String target = VOLC_LANGUAGES.containsKey(to) ? VOLC_LANGUAGES.get(to) : to;
            JSONObject request = new JSONObject();
            request.put("TargetLanguage", target);
            request.put("TextList", new JSONArray().put(text));
            byte[] body = request.toString().getBytes("UTF-8");

            // Formatted in UTC with Locale.US so the digits stay ASCII whatever the device locale.
            // shortDate is the first 8 characters, the yyyyMMdd part used in the scope and the key
            // chain.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String xDate = format.format(new Date());
            String shortDate = xDate.substring(0, 8);
            // The hash covers the exact bytes that are sent; if the body changes after this, the
            // signature no longer matches.
            String contentSha256 = Md5Utils.hex(MessageDigest.getInstance("SHA-256").digest(body));
            String signedHeaders = "content-type;host;x-content-sha256;x-date";
            // The canonical request holds the method, path and query, then each signed header as
            // lower-case name:value in the same order as signedHeaders, then a blank line, the
            // header list and the body hash. Any mismatch with the headers actually sent makes the
            // server reject the signature.
            String canonicalRequest = "POST\n/\n" + VOLC_QUERY + "\n"
                    + "content-type:application/json\n"
                    + "host:" + VOLC_HOST + "\n"
                    + "x-content-sha256:" + contentSha256 + "\n"
                    + "x-date:" + xDate + "\n"
                    + "\n" + signedHeaders + "\n" + contentSha256;
            String scope = shortDate + "/" + VOLC_REGION + "/" + VOLC_SERVICE + "/request";
            String stringToSign = "HMAC-SHA256\n" + xDate + "\n" + scope + "\n"
                    + Md5Utils.hex(MessageDigest.getInstance("SHA-256").digest(canonicalRequest.getBytes("UTF-8")));
            // Each step uses the previous HMAC as its key, over the date, then region, service and
            // the literal request, in the same order as the scope string.
            byte[] key = hmac(VOLC_SECRET_KEY.getBytes("UTF-8"), shortDate);
            key = hmac(key, VOLC_REGION);
            key = hmac(key, VOLC_SERVICE);
            key = hmac(key, "request");
            String signature = Md5Utils.hex(hmac(key, stringToSign));

            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("X-Date", xDate);
            headers.put("X-Content-Sha256", contentSha256);
            headers.put("Authorization", "HMAC-SHA256 Credential=" + VOLC_ACCESS_KEY + "/" + scope
                    + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
            // The query sent here must equal VOLC_QUERY exactly as it was signed in the canonical
            // request.
            return post("https://" + VOLC_HOST + "/?" + VOLC_QUERY, headers, body);
        } catch (Exception e) {
            Log.e(TAG, "Volcano failed: " + e);
            return null;
        }
    }

    /** Baidu general translation: reply {"trans_result":[{"src":...,"dst":...}]}. */
    public static JSONObject translateBaidu(String appId, String secretKey, String text, String from, String to) {
        return CommonNetService.getTranslateResult(appId, secretKey, text, from, to);
    }

    /** POSTs body and parses the reply; an error status still gives its JSON body when there is one. */
    private static JSONObject post(String url, Map<String, String> headers, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();

        // A status of 400 or above reads the error stream, so the service's JSON error body
        // reaches the caller instead of an exception from getInputStream.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        String reply = HttpUtil.read(in);
        connection.disconnect();
        // A body that is not JSON makes this throw, and the public callers turn that into null.
        return new JSONObject(reply);
    }

    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes("UTF-8"));
    }
}
