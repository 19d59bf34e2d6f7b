/*
 * Opens the result screen with a raw reply from CommonNetService.getTranslateResult, passed in the
 * PREFERENCES_GLOBAL_TRANSLATE_CONTENT extra, and checks that it shows either the translation or
 * the error message the reply carries. It then checks saving: with external storage removed
 * nothing is written, a toast says so and the screen stays open. With storage mounted, the shown
 * text is written as UTF-8 to the file named in the toast, and the screen finishes.
 */
package com.valrezo.voice.activity;

import android.content.Intent;
import android.os.Environment;

import com.valrezo.voice.NetWorkTools.CommonNetService;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TranslateResultActivityTest extends Screens.WithWeb {

    @Test
    public void baiduReplyIsShownAndSavedToAFile() throws Exception {
        String reply = CommonNetService.getTranslateResult("YOUR_BAIDU_APP_ID_1", "YOUR_BAIDU_SECRET_KEY_1",
                "good\nnight", "en", "zh").toString();
        TranslateResultActivity screen = open(reply);
        // The two source lines are shown as a single result with no line break.
        assertEquals("好夜晚", Screens.text(screen, R.id.result_tv));

        // no storage mounted: nothing is written and the screen stays
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals("SD卡不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.save_btn).performClick();
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith("已为您保存至"));
        // The path is whatever follows the fixed toast prefix, so the test reads back the exact
        // file the screen wrote.
        File file = new File(toast.substring("已为您保存至".length()));
        assertEquals("好夜晚", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void errorReplyShowsItsMessage() throws Exception {
        // The wrong key turns the reply into an error. The screen shows that error's message in
        // the result view and does not close.
        String reply = CommonNetService.getTranslateResult("YOUR_BAIDU_APP_ID_1", "wrong key",
                "good night", "en", "zh").toString();
        TranslateResultActivity screen = open(reply);
        assertEquals("Invalid Sign", Screens.text(screen, R.id.result_tv));
        assertFalse(screen.isFinishing());
    }

    private TranslateResultActivity open(String reply) {
        Intent intent = new Intent(app, TranslateResultActivity.class);
        // The extra's key must match the one the screen reads, or it opens with no reply to show.
        intent.putExtra("PREFERENCES_GLOBAL_TRANSLATE_CONTENT", reply);
        return Screens.open(intent);
    }
}
