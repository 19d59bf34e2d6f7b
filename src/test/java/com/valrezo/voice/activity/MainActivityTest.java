/*
 * Checks where each main-screen button leads by clicking it and reading the intent Screens.next
 * reports as started. The two short voice translation buttons are opened for real, so their titles
 * can be compared. The image test writes a file, answers the pick request with its URI, and
 * follows the result to the image translation intent and its extras. A cancelled pick must start
 * nothing.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachButtonOpensItsScreen() {
        Activity main = Screens.open(new Intent(app, MainActivity.class));
        // Pairs of button id and expected screen class; the mixed Object[][] is why the loop casts
        // both halves.
        Object[][] buttons = {
                {R.id.main_man_input_button, ManInputTransActivity.class},
                {R.id.main_rec_long_button, RecLongActivity.class},
                {R.id.main_recognition_button, RecognitionActivity.class},
                {R.id.main_voice_translate_button, VoiceTranslateActivity.class},
                {R.id.main_synthesis_button, SynthesisActivity.class},
                {R.id.main_history_button, TranslateRecordListActivity.class},
                {R.id.main_suggest_button, SuggestActivity.class},
                {R.id.main_ad_setting_button, AdSettingActivity.class},
                {R.id.main_login_button, LoginActivity.class},
        };
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            // Only the target class is compared, not any extras the intent carries.
            assertEquals(((Class<?>) button[1]).getName(), Screens.next(main).getComponent().getClassName());
        }

        // The two short voice translations: the screen reads its type from the extra.
        main.findViewById(R.id.main_short_en_zh_button).performClick();
        assertEquals("短语音翻译（英->中）", shortTranslateTitle(Screens.next(main)));
        main.findViewById(R.id.main_short_zh_en_button).performClick();
        assertEquals("短语音翻译（中->英）", shortTranslateTitle(Screens.next(main)));
    }

    @Test
    public void imageTranslationGetsThePickedImagesFilePath() throws Exception {
        // The file's bytes are compared at the end, so the path extra is checked by content.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, 4};
        // Under the app's files dir, so Uri.fromFile gives a file URI the app can read back.
        File picked = new File(app.getFilesDir(), "picked.png");
        Files.write(picked.toPath(), image);
        Activity main = Screens.open(new Intent(app, MainActivity.class));

        main.findViewById(R.id.main_image_trans_button).performClick();
        Intent pick = Screens.next(main);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Feeds the pick request back as a successful result carrying the file URI, as a picker
        // would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent translate = Screens.next(main);
        assertEquals(ImageTransResultActivity.class.getName(), translate.getComponent().getClassName());
        String path = translate.getStringExtra("PREFERENCES_GLOBAL_IMAGE_PATH");
        // The path may name the picked file or a copy; either passes as long as the bytes match.
        assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));
        // This button asks for "zh" as the translation type.
        assertEquals("zh", translate.getStringExtra("PREFERENCES_GLOBAL_TRANSLATE_TYPE"));

        // A cancelled pick opens nothing.
        main.findViewById(R.id.main_image_trans_button).performClick();
        shadowOf(main).receiveResult(Screens.next(main), Activity.RESULT_CANCELED, null);
        // After RESULT_CANCELED with null data, Screens.next returns null because nothing was
        // started.
        assertNull(Screens.next(main));
    }

    /**
     * Opens the intent and reads the title view, since the two short translation buttons start the
     * same screen.
     */
    private static String shortTranslateTitle(Intent intent) {
        return Screens.text(Screens.open(intent), R.id.tv_voice_translate);
    }
}
