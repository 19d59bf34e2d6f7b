/*
 * Checks the save button on the recognition, long recognition and translation result screens with
 * one shared routine, saveAfterLogin. Each test first gets a result onto its screen, either spoken
 * text through StandInMicrophone or a translation through the web layer. saveAfterLogin then walks
 * the save through no login, a failing save and a working save. records() reads back what was
 * stored under the user name.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.speech.StandInMicrophone;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving a result as a history record from the recognition, long recognition and translation result screens; each asks for a login first (image translation: ImageTransResultActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SaveRecordTest extends Screens.WithWeb {

    @Before
    public void setUp() {
        // The microphone permission is granted before each test so the recognition screens have it
        // when they start listening.
        shadowOf(app).grantPermissions(Screens.MIC);
    }

    @Test
    public void recognitionSavesWhatWasHeard() {
        RecognitionActivity screen = Screens.open(new Intent(app, RecognitionActivity.class));
        // Here the phrase is queued before the start button is pressed; the long recognition test
        // instead starts first and speaks afterwards.
        StandInMicrophone.speak("今天天气很好");
        screen.findViewById(R.id.start_recogne_btn).performClick();
        Screens.idle();
        assertEquals("今天天气很好", Screens.text(screen, R.id.result_tv));

        String me = saveAfterLogin(screen, screen.findViewById(R.id.save_btn));
        assertEquals(Collections.singletonList("今天天气很好"), records(me));
        // A successful save also clears the shown result.
        assertEquals("", Screens.text(screen, R.id.result_tv));
    }

    @Test
    public void longRecognitionSavesAllSentences() {
        RecLongActivity screen = Screens.open(new Intent(app, RecLongActivity.class));
        screen.findViewById(R.id.start_button).performClick();
        StandInMicrophone.speak("今天天气很好");
        StandInMicrophone.speak("明天下雨");
        Screens.idle();
        // The two spoken sentences are joined with a newline, and the save stores that joined text
        // as a single record.
        assertEquals("今天天气很好\n明天下雨", Screens.text(screen, R.id.long_result_text));

        String me = saveAfterLogin(screen, screen.findViewById(R.id.save_button));
        assertEquals(Collections.singletonList("今天天气很好\n明天下雨"), records(me));
    }

    @Test
    public void translationResultIsSaved() throws Exception {
        Intent intent = new Intent(app, TransResultActivity.class);
        intent.putExtra("HTML_FROM_LANGUAGE", "en");
        intent.putExtra("HTML_TO_LANGUAGE", "zh");
        intent.putExtra("HTML_FROM_TRANSLATE_CONTENT", "hello world");
        TransResultActivity screen = Screens.open(intent);
        // The translation arrives asynchronously, so the test waits for shown text and then saves
        // exactly that text.
        Screens.waitFor(() -> !TransResultActivityTest.shown(screen).isEmpty());
        String shown = TransResultActivityTest.shown(screen);
        assertTrue(shown, shown.contains("hello world"));

        String me = saveAfterLogin(screen, screen.findViewById(R.id.bt_save));
        // The stored record equals the whole shown text, including the header and label lines the
        // screen puts around the translation.
        assertEquals(Collections.singletonList(shown), records(me));
    }

    /**
     * Clicks save with nobody logged in (asks to log in, opens LoginActivity, stores nothing), then
     * logs a new user in and clicks save while saves fail (shows the error, stores nothing) and once
     * more; returns the user's name.
     */
    private String saveAfterLogin(Activity screen, View save) {
        save.performClick();
        Screens.idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
        // Nothing is stored under the empty user name either, so the click without a login wrote
        // no record at all.
        assertEquals(Collections.emptyList(), records(""));

        String me = "saver_" + System.nanoTime();
        GlobalInfo.setUserName(app, me);
        // Screens.whileSavesFail runs the click with saves failing; the toast must start with the
        // failure prefix, and the user still has no record.
        Screens.whileSavesFail(save::performClick);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存失败："));
        assertEquals(Collections.emptyList(), records(me));
        // The click after the failure, with saves working, stores exactly one record, which each
        // caller then compares with its screen's text.
        save.performClick();
        Screens.idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        return me;
    }

    /** The user's stored record texts, read the way the history screen reads them. */
    private static List<String> records(String user) {
        // Each record is mapped to its result content, the text the tests compare with what the
        // screen showed.
        return TransResultActivityTest.records(user).stream().map(r -> r.getResultContent())
                .collect(Collectors.toList());
    }
}
