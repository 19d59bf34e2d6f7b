package com.valrezo.voice.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.speech.StandInMicrophone;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.YYFYTranslateRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving a result as a history record from the recognition, long recognition and translation result screens; each asks for a login first (image translation: ImageTransResultActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SaveRecordTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        webstub.WebStub.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void recognitionSavesWhatWasHeard() {
        RecognitionActivity screen = Screens.open(new Intent(app, RecognitionActivity.class));
        StandInMicrophone.speak("今天天气很好");
        screen.findViewById(R.id.start_recogne_btn).performClick();
        Screens.idle();
        assertEquals("今天天气很好", text(screen, R.id.result_tv));

        String me = saveAfterLogin(screen, screen.findViewById(R.id.save_btn));
        assertEquals(Collections.singletonList("今天天气很好"), records(me));
        assertEquals("", text(screen, R.id.result_tv));
    }

    @Test
    public void longRecognitionSavesAllSentences() {
        RecLongActivity screen = Screens.open(new Intent(app, RecLongActivity.class));
        screen.findViewById(R.id.start_button).performClick();
        StandInMicrophone.speak("今天天气很好");
        StandInMicrophone.speak("明天下雨");
        Screens.idle();
        assertEquals("今天天气很好\n明天下雨", text(screen, R.id.long_result_text));

        String me = saveAfterLogin(screen, screen.findViewById(R.id.save_button));
        assertEquals(Collections.singletonList("今天天气很好\n明天下雨"), records(me));
    }

    @Test
    public void translationResultIsSaved() {
        Intent intent = new Intent(app, TransResultActivity.class);
        intent.putExtra("HTML_FROM_LANGUAGE", "en");
        intent.putExtra("HTML_TO_LANGUAGE", "zh");
        intent.putExtra("HTML_FROM_TRANSLATE_CONTENT", "hello world");
        TransResultActivity screen = Screens.open(intent);
        String shown = waitForText(screen, R.id.trans_result_text);
        assertTrue(shown, shown.contains("hello world"));

        String me = saveAfterLogin(screen, screen.findViewById(R.id.bt_save));
        assertEquals(Collections.singletonList(shown), records(me));
    }

    /**
     * Clicks save with nobody logged in (asks to log in, opens LoginActivity, stores nothing), then
     * logs a new user in and clicks save again; returns the user's name.
     */
    private String saveAfterLogin(Activity screen, View save) {
        save.performClick();
        Screens.idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
        assertEquals(Collections.emptyList(), records(""));

        String me = "saver_" + System.nanoTime();
        GlobalInfo.setUserName(app, me);
        save.performClick();
        Screens.idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        return me;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits up to 20 s for the screen's web request to fill the view. */
    private static String waitForText(Activity screen, int id) {
        long end = System.currentTimeMillis() + 20000;
        while (text(screen, id).isEmpty() && System.currentTimeMillis() < end) {
            Screens.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Screens.idle();
        return text(screen, id);
    }

    /** The user's stored record texts, read the way the history screen reads them. */
    private static List<String> records(String user) {
        final List<String> found = new ArrayList<>();
        new BmobQuery<YYFYTranslateRecord>().addWhereEqualTo("wxUserNick", user)
                .findObjects(new FindListener<YYFYTranslateRecord>() {
                    @Override
                    public void done(List<YYFYTranslateRecord> list, BmobException e) {
                        for (YYFYTranslateRecord r : list) {
                            found.add(r.getResultContent());
                        }
                    }
                });
        Screens.idle();
        return found;
    }
}
