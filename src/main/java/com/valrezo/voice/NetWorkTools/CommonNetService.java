/*
 * Wraps two remote calls: getAuth trades an API key and secret for an access token through a
 * client-credentials GET, and getTranslateResult sends a signed GET to a translation endpoint and
 * returns its parsed JSON reply. The signature is an MD5 digest over the app id, query text, a
 * time-based salt and the secret, and the same salt is sent alongside it. Each method catches its
 * failures, logs them and returns null.
 */
package com.valrezo.voice.NetWorkTools;

import android.util.Log;

import com.valrezo.voice.tools.Md5Utils;
import com.valrezo.voice.tools.Tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 常用网络获取工具类
 */
public class CommonNetService {

    private static final String TAG = "CommonNetService";

    /**
     * 获取Access Token.
     * 通过AK 和 SK 获取相关的Token 令牌
     *
     * @param ak API Key
     * @param sk Secret Key
     * @return access code
     */
    public static String getAuth(String ak, String sk) {

        // Key and secret go into the query unencoded, so they must be URL-safe as given.
        String authHost = "https://aip.baidubce.com/oauth/2.0/token?";
        Log.i(TAG, "authHost is " + authHost);
        /**
         * "grant_type=client_credentials"	固定字符串
         * "client_id="	用应用的API Key
         * "client_secret="	用应用的 API Secret
         */
        String getAccessTokenUrl = authHost
                + "grant_type=client_credentials"
                + "&client_id=" + ak
                + "&client_secret=" + sk;
        HttpURLConnection connection = null;
        try {
            URL realUrl = new URL(getAccessTokenUrl);
            // 打开和URL之间的连接
            connection = (HttpURLConnection) realUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                System.err.println(key + "--->" + map.get(key));
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String result = "";
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
            in.close();

            JSONObject jsonObject = new JSONObject(result);
            // If the reply lacks access_token, getString throws and null is returned from the
            // catch.
            return jsonObject.getString("access_token");
        } catch (Exception e) {
            Log.e(TAG, "Exception is " + e.toString());
            e.printStackTrace(System.err);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }


    /**
     * 通过百度翻译 API 获取翻译的结果
     *
     * @param appId 百度APP ID
     * @param secret 百度密钥
     * @param content 翻译文本
     * @param from
     * @param to
     * @return
     */
    public static JSONObject getTranslateResult(String appId,String secret,String content,String from,String to) {

        String q = Tools.toUtf8(content);//源语言
        // The salt is the current time in milliseconds, so two calls a millisecond apart sign
        // different text.
        String salt = String.valueOf(System.currentTimeMillis());
        /**
         * appid	+ q + salt + 密钥	appid与q拼接后，在拼接百度应用的密钥
         */
        String src = appId + q + salt + secret; // 签名前的原文
        String sign = Md5Utils.md5Digest(src);
        try {
            String netUrl = "https://api.fanyi.baidu.com/api/trans/vip/translate?";
            // Only q is URL-encoded; from, to, appId, salt and sign are placed as they are.
            String params = "q=" + URLEncoder.encode(q, "UTF-8")
                    + "&from=" + from
                    + "&to=" + to
                    + "&appid=" + appId
                    + "&salt=" + salt
                    + "&sign=" + sign;

            netUrl += params;
            Log.i(TAG, "netUrl is " + netUrl);
            // Network and parsing failures are caught by this inner try and return null; the outer
            // catch only covers URLEncoder's UnsupportedEncodingException, after which the method
            // falls through to return null.
            HttpURLConnection connection = null;
            try {
                URL realUrl = new URL(netUrl);
                // 打开和URL之间的连接
                connection = (HttpURLConnection) realUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                Map<String, List<String>> map = connection.getHeaderFields();
                // 遍历所有的响应头字段
                for (String key : map.keySet()) {
                    System.err.println(key + "--->" + map.get(key));
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String result = "";
                String line;
                while ((line = in.readLine()) != null) {
                    result += line;
                }
                in.close();
                Log.i(TAG, "result is " + result);
                // The reply is returned whole without checking for an error field, so callers must
                // inspect it.
                return new JSONObject(result);
            } catch (Exception e) {
                Log.e(TAG, "Exception is " + e.toString());
                e.printStackTrace(System.err);
                return null;
            } finally {
                // Disconnect runs after the return value has been built, on success or failure.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


}
