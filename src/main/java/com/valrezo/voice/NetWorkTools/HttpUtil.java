package com.valrezo.voice.NetWorkTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POST for the Baidu AIP calls in AuthService.
 */
public class HttpUtil {

    /**
     * POSTs params (form-encoded) to requestUrl with the access token in the query and returns the body.
     */
    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        // The token goes into the query as given, without URL encoding.
        URL url = new URL(requestUrl + "?access_token=" + accessToken);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(params.getBytes("UTF-8"));
        out.close();

        // On an HTTP error status getInputStream throws IOException, so this method only ever
        // returns success bodies.
        String body = read(connection.getInputStream());
        connection.disconnect();
        return body;
    }

    /** Reads the stream to its end as UTF-8 and closes it. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            // Only the n bytes read this time are valid.
            body.write(buffer, 0, n);
        }
        in.close();
        // Decoding once at the end keeps multi-byte UTF-8 characters that straddle two reads
        // intact.
        return body.toString("UTF-8");
    }
}
