/*
 * Tests the membership page and the pay callback activity reached through the WeChat SDK. callback
 * turns an SDK response into a bundle, sends it with MMessageActV2 to the app's
 * wxapi.WXPayEntryActivity, and opens the activity that send started. A code of 0 marks the user a
 * member, changes the page's status text and turns ads off. Another code is still broadcast on
 * PAY_ACTION but changes neither. The first test reaches the page through a used-up quota and ends
 * with a fresh login to show membership lasts.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberTreatmentActivityTest {

    /**
     * Status text the page shows a non-member.
     */
    private static final String NOT_MEMBER = "您还不是会员，免费翻译次数已用完";
    /**
     * Action of the broadcast the pay callback sends, carrying the errCode extra.
     */
    private static final String PAY_ACTION = "com.valrezo.voice.weixinpay";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void quotaGateOpensItAndPaymentLiftsQuotaAndAdsForLaterLogins() {
        String name = "member_" + System.nanoTime();
        // register leaves the user signed in, so with a zero quota the translate tap leads to the
        // membership page instead of login.
        RegisterActivityTest.register(name, "12345678", "12345678");
        GlobalInfo.setTranslateCount(app, 0);
        Activity input = Screens.open(new Intent(app, ManInputTransActivity.class));
        Screens.idle();
        ((EditText) input.findViewById(R.id.input_edit_text)).setText("hello");
        input.findViewById(R.id.translate_button).performClick();

        Activity page = Screens.open(Screens.next(input));
        assertTrue(page instanceof MemberTreatmentActivity);
        assertEquals(NOT_MEMBER, status(page));

        // Code 0 is the success case.
        Activity callback = payCallback(0);
        assertTrue(callback.isFinishing());
        // Lets the broadcast reach the open page before its status and the flags are read.
        Screens.idle();
        assertTrue(GlobalInfo.isMember(app));
        assertEquals("您已是会员，可无限次翻译", status(page));
        assertFalse(Tools.isShowAd());

        // A fresh login still yields member, so the payment was kept beyond the local flag.
        assertTrue(LoginActivityTest.login(name, "12345678").isFinishing());
        assertTrue(GlobalInfo.isMember(app));
        ((EditText) input.findViewById(R.id.input_edit_text)).setText("hello");
        input.findViewById(R.id.translate_button).performClick();
        // The quota is still zero, yet the tap goes straight to the result screen.
        assertEquals(TransResultActivity.class.getName(), Screens.next(input).getComponent().getClassName());
    }

    @Test
    public void payCallbackBroadcastsItsCodeAndOnlyZeroRecordsMembership() {
        Activity page = Screens.open(new Intent(app, MemberTreatmentActivity.class));

        Activity callback = payCallback(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(callback.isFinishing());
        Screens.idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(PAY_ACTION, sent.get(sent.size() - 1).getAction());
        // The default of 0 would mean success, so a missing extra fails this check.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, sent.get(sent.size() - 1).getIntExtra("errCode", 0));
        assertFalse(GlobalInfo.isMember(app));
        assertEquals(NOT_MEMBER, status(page));
        assertTrue(Tools.isShowAd());

        // A response that is not a payment sends nothing and stays.
        int sentBefore = sent.size();
        callback = callback(new SendAuth.Resp());
        assertFalse(callback.isFinishing());
        assertEquals(sentBefore, shadowOf(app).getBroadcastIntents().size());
    }

    /** WeChat answers a pay request with this code, through its SDK's own sending code. */
    private Activity payCallback(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return callback(resp);
    }

    /**
     * Fills the Args the SDK's send takes, aimed at the app's WXPayEntryActivity. send must return
     * true, and the activity it started is then opened.
     */
    private Activity callback(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = extras;
        assertTrue(MMessageActV2.send(app, args));
        // getNextStartedActivity takes the intent that MMessageActV2.send started.
        return Screens.open(shadowOf(app).getNextStartedActivity());
    }

    private static String status(Activity page) {
        return Screens.text(page, R.id.member_status_textView);
    }
}
