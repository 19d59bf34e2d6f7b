/*
 * Builds Baidu picture-translation requests from the TranslateRequest set beforehand and sends
 * each one on a new thread for every execute call. send reads the whole image into memory, signs
 * it and streams a single-part multipart body. execute turns the outcome into exactly one
 * callback: notifySuccess with the raw reply, or notifyFailure with whatever was thrown.
 * setRequest must be called before execute, because send reads the field on the worker thread.
 */
package com.valrezo.voice.e.r;

import com.valrezo.voice.NetWorkTools.HttpUtil;
import com.valrezo.voice.e.TranslateRequest;
import com.valrezo.voice.e.q.TranslateCallback;
import com.valrezo.voice.tools.FileUtil;
import com.valrezo.voice.tools.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Sends a TranslateRequest to Baidu's picture translation on a new thread and reports the reply once.
 */
public class TranslateClient {

    private static final String URL_PICTURE = "https://fanyi-api.baidu.com/api/trans/sdk/picture";
    /**
     * These fixed device values appear in both the sign and the query, so the two uses must stay
     * identical.
     */
    private static final String CUID = "APICUID";
    private static final String MAC = "mac";

    private TranslateRequest request;

    public void setRequest(TranslateRequest request) {
        this.request = request;
    }

    public void execute(final TranslateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // Any Throwable, including a non-200 status or a missing file, goes to
                    // notifyFailure, and the return keeps notifySuccess from also running.
                    body = send();
                } catch (Throwable t) {
                    callback.notifyFailure(t);
                    return;
                }
                callback.notifySuccess(body);
            }
        }).start();
    }

    /** Multipart POST of the image; sign = md5(appid + md5(image) + salt + cuid + mac + secretKey). */
    private String send() throws Exception {
        File image = new File(request.getImagePath());
        byte[] imageBytes = FileUtil.readFileByBytes(request.getImagePath());
        // The current time in milliseconds serves as the salt and as part of the multipart
        // boundary.
        String salt = String.valueOf(System.currentTimeMillis());
        // The image's MD5 is hex-encoded before it is joined in: appid, then that hex, salt,
        // APICUID, mac and the secret, in that order, are hashed again.
        String sign = Md5Utils.md5Digest(request.getAppId() + Md5Utils.hex(MessageDigest.getInstance("MD5").digest(imageBytes))
                + salt + CUID + MAC + request.getSecretKey());
        // Query values are appended without URL encoding, so from and to must be plain language
        // codes.
        String url = URL_PICTURE + "?from=" + request.getFrom() + "&to=" + request.getTo()
                + "&appid=" + request.getAppId() + "&salt=" + salt + "&cuid=" + CUID + "&mac=" + MAC
                + "&version=3&paste=" + request.getPasteMode() + "&erase=" + request.getEraseMode()
                + "&sign=" + sign;

        String boundary = "----TranslateClient" + salt;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"image\"; filename=\"" + image.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(imageBytes);
        // The closing boundary ends with two dashes, which ends the multipart body after the
        // single image part.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();

        int code = connection.getResponseCode();
        // Any status other than 200, even another 2xx, becomes an IOException carrying the code,
        // and the body is not read.
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code);
        }
        String reply = HttpUtil.read(connection.getInputStream());
        connection.disconnect();
        return reply;
    }
}
