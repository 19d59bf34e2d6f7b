/*
 * Makes two network calls: getAuth trades an API key and secret for an access token with a
 * client-credentials GET, and getGeneralBasicResult sends an image file to a text-recognition
 * endpoint using the token from GlobalInfo. Both catch every exception, log it and return null.
 */
package com.valrezo.voice.NetWorkTools;

import android.content.Context;
import android.util.Log;

import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.Base64Util;
import com.valrezo.voice.tools.FileUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取API访问令牌工具类
 */
public class AuthService {

    private static final String TAG = "AuthService";

    /**
     * 获取Access Token.
     * 通过AK 和 SK 获取相关的Token 令牌
     *
     * @param ak API Key
     * @param sk Secret Key
     * @return access code
     */
    public static String getAuth(String ak, String sk) {

        // Key and secret are appended without URL encoding, so they must contain no characters
        // that need escaping.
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
            // The header dump to stderr is diagnostic only; nothing below depends on it.
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                System.err.println(key + "--->" + map.get(key));
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String result = "";
            String line;
            // Lines are joined without separators, which is harmless for a JSON body.
            while ((line = in.readLine()) != null) {
                result += line;
            }
            in.close();

            JSONObject jsonObject = new JSONObject(result);
            // An error reply without access_token makes getString throw, so the catch returns
            // null.
            return jsonObject.getString("access_token");
        } catch (Exception e) {
            Log.e(TAG, "Exception is " + e.toString());
            e.printStackTrace(System.err);
            return null;
        } finally {
            // Runs on success and failure alike, releasing the connection after the return value
            // is fixed.
            if (connection != null) {
                connection.disconnect();
            }
        }

    }


    /**
     *通用文字OCR
     * @param filePath
     * @param languageType 源语言类型
     * @return
     */
    public static JSONObject getGeneralBasicResult(Context context,String filePath, int languageType) {
        JSONObject result = null;
        String language = "CHN_ENG";//作为参数，源语言类型

        // Codes 0 and 3 both map to CHN_ENG, 1 to JAP and 2 to KOR; any other code sends an empty
        // language_type.
        switch (languageType){
            case 0:
                language = "CHN_ENG";
                break;
            case 1:
                language = "JAP";
                break;
            case 2:
                language = "KOR";
                break;
            case 3:
                language = "CHN_ENG";
                break;
                default:
                    language = "";
                    break;

        }

        try {
            // 本地文件路径
            byte[] imgData = FileUtil.readFileByBytes(filePath);
            String imgStr = Base64Util.encode(imgData);
            // The Base64 text is URL-encoded as well, because it travels in a key=value body where
            // +, / and = would otherwise be misread.
            String imgParam = URLEncoder.encode(imgStr, "UTF-8");

            String param = "language_type="+language+"&detect_direction=true&" + "image" + "=" + imgParam;

            String url = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";

            String accessToken = GlobalInfo.getToken(context);

            String response = HttpUtil.post(url,accessToken, param);
            Log.i(TAG, "result is " + response);
            // A non-JSON response throws here and leaves result null.
            result = new JSONObject(response);
        } catch (Exception e) {
           e.printStackTrace();
           Log.e(TAG, "Exception is " + e.toString());
        }
        return result;
    }

}
