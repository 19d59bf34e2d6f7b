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
     * Returns the body as UTF-8, or "" on any failure (never null). headers may be null.
     */
    public static String httpGet(String url, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            String body = HttpUtil.read(connection.getInputStream());
            connection.disconnect();
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
