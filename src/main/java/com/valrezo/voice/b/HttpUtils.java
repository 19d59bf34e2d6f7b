package com.valrezo.voice.b;

import com.valrezo.voice.NetWorkTools.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking GET for the WeChat OAuth calls; call it off the main thread.
 */
public class HttpUtils {

    /**
     * Returns the body as UTF-8, or "" on any failure (never null). headers is unused: both callers pass null.
     */
    public static String httpGet(String url, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Any non-2xx status makes getInputStream throw, which also ends in "". Callers cannot
            // tell a failure from an empty body.
            String body = HttpUtil.read(connection.getInputStream());
            connection.disconnect();
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
