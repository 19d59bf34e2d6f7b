/*
 * Checks the recognition screen, whose language comes from the settings screen it opens. With the
 * microphone granted, phrases fed through StandInMicrophone join into one result, and stop hides
 * the status icon but keeps the text. Without permission, a question dialog appears on open, and
 * start does nothing until a recognizer exists. The test then follows a refused request to system
 * settings and a granted request to a working start.
 */
package com.valrezo.voice.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.baidu.speech.StandInMicrophone;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognitionActivityTest extends Screens.WithWeb {

    @Test
    public void recognizesTwoPhrasesInTheChosenLanguage() throws Exception {
        shadowOf(app).grantPermissions(Screens.MIC);
        GlobalInfo.setUserName(app, "tester");
        RecognitionActivity screen = Screens.open(Screens.fromHome(R.id.main_recognition_button));
        // nothing heard yet: nothing to save
        screen.findViewById(R.id.save_btn).performClick();
        Screens.idle();
        assertEquals("保存内容不能为空", ShadowToast.getTextOfLatestToast());
        // No screen is started for empty content.
        assertNull(Screens.next(screen));

        // the language comes from the settings screen the recognition screen opens
        screen.findViewById(R.id.setting_tv).performClick();
        Activity setting = Screens.open(Screens.next(screen));
        setting.findViewById(R.id.yueyu_rb).performClick();
        setting.findViewById(R.id.save_tv).performClick();

        screen.findViewById(R.id.start_recogne_btn).performClick();
        Screens.idle();
        assertEquals("开始讲话", ShadowToast.getTextOfLatestToast());
        // 1637 is the value RecogneSettingActivityTest pairs with yueyu_rb.
        assertEquals(1637, new JSONObject(StandInMicrophone.lastStartParams()).getInt("pid"));

        StandInMicrophone.speak("今天天气");
        Screens.idle();
        assertEquals("今天天气", Screens.text(screen, R.id.result_tv));
        StandInMicrophone.speak("很好");
        Screens.idle();
        // Unlike the long dictation screen, phrases are joined without a line break.
        assertEquals("今天天气很好", Screens.text(screen, R.id.result_tv));

        screen.findViewById(R.id.stop_recogne_btn).performClick();
        Screens.idle();
        // Stopping hides the status icon and keeps the text.
        assertEquals(View.GONE, screen.findViewById(R.id.status_iv).getVisibility());
        assertEquals("今天天气很好", Screens.text(screen, R.id.result_tv));
    }

    @Test
    public void withoutMicrophoneAsksFirstAndSendsARefusalToSettings() {
        shadowOf(app).denyPermissions(Screens.MIC);
        RecognitionActivity refused = Screens.open(Screens.fromHome(R.id.main_recognition_button));
        assertTrue(Screens.dialogTexts().contains("使用语音识别功能，需要您的麦克风权限，是否开启？"));
        // no recognizer yet: start does nothing
        refused.findViewById(R.id.start_recogne_btn).performClick();
        Screens.idle();
        // No "开始讲话" toast appears, so listening never began.
        assertNull(ShadowToast.getTextOfLatestToast());

        Screens.clickDialogButton(refused.getString(R.string.sure));
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        // The screen asks for RECORD_AUDIO with request code 1024.
        assertEquals(1024, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        refused.onRequestPermissionsResult(1024, Screens.MIC, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal opens the app's details page in system settings at once, with no second
        // dialog.
        Intent settings = Screens.next(refused);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // granted at the request: the recognizer is made and listens
        RecognitionActivity granted = Screens.open(Screens.fromHome(R.id.main_recognition_button));
        Screens.clickDialogButton(granted.getString(R.string.sure));
        // Granted in the shadow before the callback, so the app's permission check agrees with the
        // result passed in.
        shadowOf(app).grantPermissions(Screens.MIC);
        granted.onRequestPermissionsResult(1024, Screens.MIC, new int[]{PackageManager.PERMISSION_GRANTED});
        granted.findViewById(R.id.start_recogne_btn).performClick();
        Screens.idle();
        // The toast shows the recognizer was made after the grant and started listening.
        assertEquals("开始讲话", ShadowToast.getTextOfLatestToast());
    }
}
