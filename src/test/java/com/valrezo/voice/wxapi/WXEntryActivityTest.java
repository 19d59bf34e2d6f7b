/*
 * Checks the WeChat login callback screen, which is started with the bundle of a SendAuth.Resp. An
 * OK code logs the user in: the first login creates one YYFYUserInfo row, and a second login with
 * the same code finds that row again. Cancel, denial and an unreachable WeChat server each leave
 * nobody logged in, with a toast or a closing loading dialog. WebStub's failure switch is reset
 * after each test.
 */
package com.valrezo.voice.wxapi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.YYFYUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import webstub.WebServices;
import webstub.WebStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends Screens.WithWeb {

    @After
    public void tearDown() {
        // The failure switch is turned on during a test, so it is reset here to let later tests
        // reach the WeChat host again.
        WebStub.fail("api.weixin.qq.com", false);
    }

    @Test
    public void newUserIsCreatedAndTheSameUserIsFoundAgain() throws Exception {
        String code = "c1_" + System.nanoTime();
        // The expected openId is "o" followed by the first 27 characters of WebServices.md5 of the
        // code, and the user name is WebServices.nickname of that openId followed by the openId
        // itself.
        String openId = "o" + WebServices.md5(code.getBytes(StandardCharsets.UTF_8)).substring(0, 27);
        String username = WebServices.nickname(openId) + openId;

        WXEntryActivity screen = auth(BaseResp.ErrCode.ERR_OK, code);
        Screens.waitFor(screen::isFinishing);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(username, GlobalInfo.getUserName(app));
        List<YYFYUserInfo> rows = Screens.users(username);
        assertEquals(1, rows.size());
        assertEquals(rows.get(0).getObjectId(), GlobalInfo.getUserObjectId(app));
        // The openId is stored in the row's password column.
        assertEquals(openId, rows.get(0).getPassword());
        assertFalse(GlobalInfo.isMember(app));

        GlobalInfo.setUserName(app, "");
        // The stored login is cleared so the second login has to set both values again, and the
        // row count that follows shows no duplicate row was created.
        GlobalInfo.setUserObjectId(app, "");
        WXEntryActivity again = auth(BaseResp.ErrCode.ERR_OK, code);
        Screens.waitFor(again::isFinishing);
        assertEquals(username, GlobalInfo.getUserName(app));
        assertEquals(rows.get(0).getObjectId(), GlobalInfo.getUserObjectId(app));
        assertEquals(1, Screens.users(username).size());
    }

    @Test
    public void cancelDeniedAndFailedLoginLogNobodyIn() throws Exception {
        // Cancel and denial finish the screen as soon as it opens, so these checks need no
        // waitFor.
        assertTrue(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
        assertEquals("授权出错", ShadowToast.getTextOfLatestToast());

        // WeChat's server down: the loading dialog closes and nobody is logged in
        WebStub.fail("api.weixin.qq.com", true);
        WXEntryActivity screen = auth(BaseResp.ErrCode.ERR_OK, "c2_" + System.nanoTime());
        // The loading dialog is captured right after the screen opens, before the failed request
        // closes it.
        Dialog loading = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertEquals("", GlobalInfo.getUserName(app));
    }

    /** Starts the callback screen with the SendAuth.Resp bundle WeChat sends. */
    private WXEntryActivity auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return Screens.open(new Intent(app, WXEntryActivity.class).putExtras(bundle));
    }

}
