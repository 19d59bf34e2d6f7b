/*
 * Drives the voice-translate screen opened from the home button. Starting recognition toasts, and
 * the start parameters carry pid 1737. Phrases fed through StandInMicrophone build up the text,
 * and the translate button sends it to the result screen as an English-to-Chinese translation,
 * then clears the field. An empty field is refused with a toast and nothing opens. A microphone
 * refused at first and granted later in system settings works on the next tap.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.baidu.speech.StandInMicrophone;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateActivityTest extends Screens.WithWeb {

    @Before
    public void setUp() {
        // Every test starts with the microphone granted; the last test revokes it itself.
        shadowOf(app).grantPermissions(Screens.MIC);
    }

    @Test
    public void englishSpeechIsTranslatedToChinese() throws Exception {
        Activity screen = Screens.open(Screens.fromHome(R.id.main_voice_translate_button));
        screen.findViewById(R.id.start_recogne_btn).performClick();
        Screens.idle();
        assertEquals("开始讲话", ShadowToast.getTextOfLatestToast());
        assertEquals(1737, new JSONObject(StandInMicrophone.lastStartParams()).getInt("pid"));
        StandInMicrophone.speak("good morning");
        StandInMicrophone.speak("my friend");
        Screens.idle();
        // Each recognized phrase is appended followed by a space, so two phrases end in a trailing
        // space that is also passed on for translation.
        assertEquals("good morning my friend ", Screens.text(screen, R.id.result_tv));

        screen.findViewById(R.id.translate_btn).performClick();
        RecShortTransActivityTest.assertResultScreen(Screens.next(screen), "en", "zh", "good morning my friend ");
        // After handing the text on, the screen empties its result field.
        assertEquals("", Screens.text(screen, R.id.result_tv));
    }

    @Test
    public void emptyTextIsNotTranslated() {
        Activity screen = Screens.open(Screens.fromHome(R.id.main_voice_translate_button));
        screen.findViewById(R.id.translate_btn).performClick();
        assertEquals("翻译内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(screen));
    }

    @Test
    public void microphoneGrantedInSettingsAfterARefusalWorksOnReturn() {
        shadowOf(app).denyPermissions(Screens.MIC);
        VoiceTranslateActivity screen = Screens.open(Screens.fromHome(R.id.main_voice_translate_button));
        Screens.clickDialogButton(screen.getString(R.string.sure));
        // The permission result is delivered by hand with request code 1024 and a denial, which
        // makes the screen open the app-details settings page.
        screen.onRequestPermissionsResult(1024, Screens.MIC, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Screens.next(screen).getAction());

        shadowOf(app).grantPermissions(Screens.MIC);
        // Permission is granted only after the screen is open, so this shows the start button
        // checks the permission again on each tap.
        screen.findViewById(R.id.start_recogne_btn).performClick();
        Screens.idle();
        assertEquals("开始讲话", ShadowToast.getTextOfLatestToast());
    }
}
