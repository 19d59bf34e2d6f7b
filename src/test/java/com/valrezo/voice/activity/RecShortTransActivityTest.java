/*
 * Checks the short voice translation screen in both directions, opened as the main screen's two
 * buttons open it. say presses record, feeds a phrase through StandInMicrophone and returns the
 * intent started when the utterance ends. assertResultScreen checks that intent's target and its
 * language and text extras. The quota test shows that at zero the spoken text leads to login when
 * signed out, membership when signed in, and the result screen for a member.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;

import com.baidu.speech.StandInMicrophone;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecShortTransActivityTest extends Screens.WithWeb {

    /** Presses record, says the phrase and returns the screen started when the utterance finished. */
    private static Intent say(Activity screen, String phrase) {
        screen.findViewById(R.id.rec).performClick();
        Screens.idle();
        assertEquals("开始讲话", ShadowToast.getTextOfLatestToast());
        StandInMicrophone.speak(phrase);
        Screens.idle();
        // Null if nothing was started when the phrase ended.
        return Screens.next(screen);
    }

    /** The intent opens the result screen with these languages and this text. */
    static void assertResultScreen(Intent next, String from, String to, String content) {
        assertEquals(TransResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(from, next.getStringExtra("HTML_FROM_LANGUAGE"));
        assertEquals(to, next.getStringExtra("HTML_TO_LANGUAGE"));
        assertEquals(content, next.getStringExtra("HTML_FROM_TRANSLATE_CONTENT"));
    }

    @Test
    public void spokenTextGoesToTheResultScreenInBothDirections() throws Exception {
        shadowOf(app).grantPermissions(Screens.MIC);

        RecShortTransActivity enZh = Screens.open(Screens.fromHome(R.id.main_short_en_zh_button));
        assertEquals("短语音翻译（英->中）", Screens.text(enZh, R.id.tv_voice_translate));
        // The brackets become spaces and a line break ends the text: "good morning (friends)"
        // gives "good morning  friends \n".
        assertResultScreen(say(enZh, "good morning (friends)"), "en", "zh", "good morning  friends \n");
        // Each direction starts the recognizer with its own pid: 1737 for English to Chinese, 1537
        // for Chinese to English, the values RecogneSettingActivityTest pairs with english_rb and
        // simple_chinese_rb.
        assertEquals(1737, new JSONObject(StandInMicrophone.lastStartParams()).getInt("pid"));

        RecShortTransActivity zhEn = Screens.open(Screens.fromHome(R.id.main_short_zh_en_button));
        assertEquals("短语音翻译（中->英）", Screens.text(zhEn, R.id.tv_voice_translate));
        assertResultScreen(say(zhEn, "早上好"), "zh", "en", "早上好\n");
        assertEquals(1537, new JSONObject(StandInMicrophone.lastStartParams()).getInt("pid"));
    }

    @Test
    public void usedUpQuotaAsksForLoginThenMembership() {
        shadowOf(app).grantPermissions(Screens.MIC);
        // Zero quota and no object id, so the first try is sent to login.
        GlobalInfo.setTranslateCount(app, 0);
        RecShortTransActivity screen = Screens.open(Screens.fromHome(R.id.main_short_en_zh_button));

        Intent next = say(screen, "hello");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        GlobalInfo.setUserObjectId(app, "user-1");
        next = say(screen, "hello");
        assertEquals("免费翻译额度用光了，成为会员无限制额度！", ShadowToast.getTextOfLatestToast());
        assertEquals(MemberTreatmentActivity.class.getName(), next.getComponent().getClassName());

        GlobalInfo.setIsMember(app, true);
        // The member flag passes the quota, and the text goes to the result screen.
        assertResultScreen(say(screen, "hello"), "en", "zh", "hello\n");
    }
}
