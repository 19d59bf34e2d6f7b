/*
 * Checks the synthesis screen through synthesize(), which SettingActivityTest also calls. It waits
 * for the screen's engine, presses the synthesis button and returns the parameters of the engine's
 * latest speech. The tests cover typed text, text passed in the intent, the prompt spoken for
 * empty input, and a tap before the engine exists.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.tts.client.SpeechSynthesizer;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SynthesisActivityTest extends Screens.WithWeb {

    /**
     * Presses the synthesis button once the screen's engine, which it sets up on a worker thread, is
     * there, and returns what the engine spoke (up to 10 s).
     */
    static Map<String, String> synthesize(Activity screen) throws Exception {
        // The previous speech is kept so a new one is detected by reference rather than content,
        // which still works when two speeches carry the same text.
        Map<String, String> before = SpeechSynthesizer.lastSpeech();
        // The private engine field is read by reflection to tell when the worker thread has
        // created it.
        Field engine = SynthesisActivity.class.getDeclaredField("mSpeechSynthesizer");
        engine.setAccessible(true);
        // Each round first lets queued work run, then clicks only once the engine exists; a click
        // that produced no new speech is retried on the next round.
        for (int i = 0; i < 200; i++) {
            Screens.idle();
            if (engine.get(screen) != null) {
                screen.findViewById(R.id.synthesis_button).performClick();
                if (SpeechSynthesizer.lastSpeech() != before) {
                    Screens.idle();
                    return SpeechSynthesizer.lastSpeech();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the engine spoke nothing");
    }

    @Test
    public void speaksTypedText() throws Exception {
        Activity screen = Screens.open(Screens.fromHome(R.id.main_synthesis_button));

        ((EditText) screen.findViewById(R.id.input_text_edittext)).setText("欢迎使用语音合成");
        // The "tex" parameter carries the text typed into the input field.
        assertEquals("欢迎使用语音合成", synthesize(screen).get("tex"));
    }

    @Test
    public void speaksTheExtraTextOrThePromptWhenEmpty() throws Exception {
        Activity screen = Screens.open(new Intent(app, SynthesisActivity.class)
                .putExtra("PREFERENCES_GLOBAL_PIC_SYNTHESIS", "图片上的文字"));
        // Text passed under the "PREFERENCES_GLOBAL_PIC_SYNTHESIS" extra fills the input field and
        // is what gets spoken.
        assertEquals("图片上的文字", Screens.text(screen, R.id.input_text_edittext));
        assertEquals("图片上的文字", synthesize(screen).get("tex"));

        ((EditText) screen.findViewById(R.id.input_text_edittext)).setText("");
        // With the field emptied, the screen speaks its own prompt instead of nothing.
        assertEquals("你好，请输入您要说的话", synthesize(screen).get("tex"));
    }

    @Test
    public void tapLeaveAndCloseBeforeTheEngineIsThere() {
        // getInstance is synchronized on its class: while the test holds that lock, the screen's
        // worker thread has no engine yet
        synchronized (SpeechSynthesizer.class) {
            // While the lock is held, the worker thread cannot enter getInstance, so the click
            // meets a missing engine and must show the initializing toast.
            ActivityController<SynthesisActivity> opened = Robolectric.buildActivity(SynthesisActivity.class).setup();
            opened.get().findViewById(R.id.synthesis_button).performClick();
            Screens.idle();
            assertEquals("语音合成引擎正在初始化，请稍后再试", ShadowToast.getTextOfLatestToast());
            // The screen is taken through pause, stop and destroy while the worker is still
            // blocked, and only then does leaving the synchronized block release it.
            opened.pause().stop().destroy();
        }
    }
}
