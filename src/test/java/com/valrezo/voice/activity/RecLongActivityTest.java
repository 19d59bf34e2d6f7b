/*
 * Checks the long dictation screen with the microphone permission granted or denied. The first
 * test changes the language in the settings screen, then resumes the dictation screen so its label
 * and recognizer parameters follow the new choice. It then feeds phrases through StandInMicrophone
 * and checks how results build up, clear and fail to save when empty. The second test follows the
 * permission path from the explanation dialog to a denied request and the app's system settings
 * page.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.baidu.speech.StandInMicrophone;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecLongActivityTest extends Screens.WithWeb {

    @Test
    public void dictatesInTheChosenLanguageThenClears() throws Exception {
        // Granted before the screen opens, so no permission dialog interrupts the test.
        shadowOf(app).grantPermissions(Screens.MIC);
        GlobalInfo.setUserName(app, "tester");
        // Built through a controller instead of Screens.open so the test can pause and resume the
        // same screen.
        ActivityController<RecLongActivity> controller =
                Robolectric.buildActivity(RecLongActivity.class, Screens.fromHome(R.id.main_rec_long_button)).setup();
        RecLongActivity screen = controller.get();
        assertEquals("当前语言：普通话", Screens.text(screen, R.id.language_text));

        // choose English in the settings screen, then come back
        screen.findViewById(R.id.settings_button).performClick();
        Activity setting = Screens.open(Screens.next(screen));
        setting.findViewById(R.id.english_rb).performClick();
        setting.findViewById(R.id.save_tv).performClick();
        // Pause then resume takes the screen through onResume, as on return from settings.
        controller.pause().resume();
        assertEquals("当前语言：英语", Screens.text(screen, R.id.language_text));

        screen.findViewById(R.id.start_button).performClick();
        Screens.idle();
        assertEquals("开始讲话", ShadowToast.getTextOfLatestToast());
        // The start parameters are a JSON string; 1737 is the value RecogneSettingActivityTest
        // pairs with english_rb.
        assertEquals(1737, new JSONObject(StandInMicrophone.lastStartParams()).getInt("pid"));
        StandInMicrophone.speak("good");
        StandInMicrophone.speak("morning");
        Screens.idle();
        // Each phrase becomes its own line.
        assertEquals("good\nmorning", Screens.text(screen, R.id.long_result_text));

        screen.findViewById(R.id.clear_button).performClick();
        // After clearing, new speech starts fresh instead of being appended.
        assertEquals("", Screens.text(screen, R.id.long_result_text));
        StandInMicrophone.speak("good night");
        Screens.idle();
        assertEquals("good night", Screens.text(screen, R.id.long_result_text));

        screen.findViewById(R.id.clear_button).performClick();
        screen.findViewById(R.id.save_button).performClick();
        Screens.idle();
        // Saving empty text gives a toast, and no screen is started.
        assertEquals("保存内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(screen));
    }

    @Test
    public void microphoneRefusedLeadsToAppSettings() {
        shadowOf(app).denyPermissions(Screens.MIC);
        RecLongActivity screen = Screens.open(Screens.fromHome(R.id.main_rec_long_button));
        screen.findViewById(R.id.start_button).performClick();
        assertTrue(Screens.dialogTexts().contains("使用语音识别翻译功能，需要使用您的录音权限"));
        // Confirming the explanation makes the request through a fragment tagged
        // AppPermissionUtil.
        Screens.clickDialogButton(screen.getString(R.string.btn_Confirm));

        Fragment request = screen.getFragmentManager().findFragmentByTag("AppPermissionUtil");
        // Answers that fragment's request, code 1, with a denial.
        request.onRequestPermissionsResult(1, Screens.MIC, new int[]{PackageManager.PERMISSION_DENIED});
        Screens.idle();
        assertTrue(Screens.dialogTexts().contains("很抱歉，使用该功能需要您的录音权限"));

        // Confirming the second dialog opens the app's details page in system settings.
        Screens.clickDialogButton(screen.getString(R.string.btn_Confirm));
        Intent settings = Screens.next(screen);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
