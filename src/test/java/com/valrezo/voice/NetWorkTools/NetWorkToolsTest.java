/*
 * Tests the Baidu token, OCR and translation calls against the web stub that Screens.WithWeb
 * installs. With the sample keys, the stub's token, recognised words and translation come back.
 * Wrong keys or a stubbed outage make each checked call return null.
 */
package com.valrezo.voice.NetWorkTools;

import com.valrezo.voice.Screens;
import com.valrezo.voice.activity.ImageTransResultActivityTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webstub.WebServices;
import webstub.WebStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NetWorkToolsTest extends Screens.WithWeb {

    private static final String AK = "YOUR_BAIDU_OCR_API_KEY";
    private static final String SK = "YOUR_BAIDU_OCR_SECRET_KEY";

    @After
    public void tearDown() {
        // Resets the outage switch so a failing host does not carry over into later tests.
        WebStub.fail("aip.baidubce.com", false);
    }

    @Test
    public void tokensOcrAndTranslation() throws Exception {
        // Both services must return the very token the stub issues for these keys.
        assertEquals(WebServices.ocrToken(), AuthService.getAuth(AK, SK));
        assertEquals(WebServices.ocrToken(), CommonNetService.getAuth(AK, SK));

        // the token comes from GlobalInfo.getToken, which fetches it with AuthService.getAuth
        String png = ImageTransResultActivityTest.helloPng(app.getCacheDir()).getPath();
        JSONObject ocr = AuthService.getGeneralBasicResult(app, png, 0);
        assertEquals(1, ocr.getInt("words_result_num"));
        // The stub's OCR reply lists one line, "hello world", for the generated picture.
        assertEquals("hello world", ocr.getJSONArray("words_result").getJSONObject(0).getString("words"));

        JSONObject reply = CommonNetService.getTranslateResult("YOUR_BAIDU_APP_ID_2", "YOUR_BAIDU_SECRET_KEY_2",
                "你好世界", "zh", "en");
        JSONArray result = reply.getJSONArray("trans_result");
        assertEquals("你好世界", result.getJSONObject(0).getString("src"));
        assertEquals("hello world", result.getJSONObject(0).getString("dst"));
    }

    @Test
    public void wrongKeysOrServiceDownGiveNull() {
        assertNull(AuthService.getAuth(AK, "wrong"));
        assertNull(CommonNetService.getAuth("wrong", SK));
        // From here on, each request to this host fails, so even the right keys yield null.
        WebStub.fail("aip.baidubce.com", true);
        assertNull(AuthService.getAuth(AK, SK));
        assertNull(CommonNetService.getAuth(AK, SK));
        // Runs while the host is down and with a path that does not exist. The call returns null
        // rather than throwing.
        assertNull(AuthService.getGeneralBasicResult(app, "/no/such/file.png", 0));
    }
}
