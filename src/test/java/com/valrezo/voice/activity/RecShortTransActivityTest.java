package com.valrezo.voice.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.speech.StandInMicrophone;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webstub.WebStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecShortTransActivityTest {

    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};

    private Application app;

    @Before
    public void setUp() throws Exception {
        WebStub.install();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the short voice translation screen with the home screen's button (en->zh or zh->en). */
    private RecShortTransActivity openFromHome(int button) {
        Activity home = Screens.open(new Intent(app, MainActivity.class));
        home.findViewById(button).performClick();
        return Screens.open(Screens.next(home));
    }

    /** Presses record, says the phrase and returns the screen started when the utterance finished. */
    private static Intent say(Activity screen, String phrase) {
        screen.findViewById(R.id.rec).performClick();
        Screens.idle();
        assertEquals("开始讲话", ShadowToast.getTextOfLatestToast());
        StandInMicrophone.speak(phrase);
        Screens.idle();
        return Screens.next(screen);
    }

    private static void assertResultScreen(Intent next, String from, String to, String content) {
        assertEquals(TransResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(from, next.getStringExtra("HTML_FROM_LANGUAGE"));
        assertEquals(to, next.getStringExtra("HTML_TO_LANGUAGE"));
        assertEquals(content, next.getStringExtra("HTML_FROM_TRANSLATE_CONTENT"));
    }

    @Test
    public void spokenTextGoesToTheResultScreenInBothDirections() throws Exception {
        shadowOf(app).grantPermissions(MIC);

        RecShortTransActivity enZh = openFromHome(R.id.main_short_en_zh_button);
        assertEquals("短语音翻译（英->中）",
                ((TextView) enZh.findViewById(R.id.tv_voice_translate)).getText().toString());
        assertResultScreen(say(enZh, "good morning (friends)"), "en", "zh", "good morning  friends \n");
        assertEquals(1737, new JSONObject(StandInMicrophone.lastStartParams()).getInt("pid"));

        RecShortTransActivity zhEn = openFromHome(R.id.main_short_zh_en_button);
        assertEquals("短语音翻译（中->英）",
                ((TextView) zhEn.findViewById(R.id.tv_voice_translate)).getText().toString());
        assertResultScreen(say(zhEn, "早上好"), "zh", "en", "早上好\n");
        assertEquals(1537, new JSONObject(StandInMicrophone.lastStartParams()).getInt("pid"));
    }

    @Test
    public void usedUpQuotaAsksForLoginThenMembership() {
        shadowOf(app).grantPermissions(MIC);
        GlobalInfo.setTranslateCount(app, 0);
        RecShortTransActivity screen = openFromHome(R.id.main_short_en_zh_button);

        Intent next = say(screen, "hello");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        GlobalInfo.setUserObjectId(app, "user-1");
        next = say(screen, "hello");
        assertEquals("免费翻译额度用光了，成为会员无限制额度！", ShadowToast.getTextOfLatestToast());
        assertEquals(MemberTreatmentActivity.class.getName(), next.getComponent().getClassName());

        GlobalInfo.setIsMember(app, true);
        assertResultScreen(say(screen, "hello"), "en", "zh", "hello\n");
    }
}
