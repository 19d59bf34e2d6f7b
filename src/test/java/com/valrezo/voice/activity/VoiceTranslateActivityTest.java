package com.valrezo.voice.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.speech.StandInMicrophone;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webstub.WebStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        WebStub.install();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private Activity openFromHome() {
        Activity home = Screens.open(new Intent(app, MainActivity.class));
        home.findViewById(R.id.main_voice_translate_button).performClick();
        return Screens.open(Screens.next(home));
    }

    @Test
    public void englishSpeechIsTranslatedToChinese() throws Exception {
        Activity screen = openFromHome();
        screen.findViewById(R.id.start_recogne_btn).performClick();
        Screens.idle();
        assertEquals("开始讲话", ShadowToast.getTextOfLatestToast());
        assertEquals(1737, new JSONObject(StandInMicrophone.lastStartParams()).getInt("pid"));
        StandInMicrophone.speak("good morning");
        StandInMicrophone.speak("my friend");
        Screens.idle();
        TextView result = screen.findViewById(R.id.result_tv);
        assertEquals("good morning my friend ", result.getText().toString());

        screen.findViewById(R.id.translate_btn).performClick();
        Intent next = Screens.next(screen);
        assertEquals(TransResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("en", next.getStringExtra("HTML_FROM_LANGUAGE"));
        assertEquals("zh", next.getStringExtra("HTML_TO_LANGUAGE"));
        assertEquals("good morning my friend ", next.getStringExtra("HTML_FROM_TRANSLATE_CONTENT"));
        assertEquals("", result.getText().toString());
    }

    @Test
    public void emptyTextIsNotTranslated() {
        Activity screen = openFromHome();
        screen.findViewById(R.id.translate_btn).performClick();
        assertEquals("翻译内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(screen));
    }
}
