package com.valrezo.voice.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.speech.StandInMicrophone;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webstub.WebStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecLongActivityTest {

    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};

    private Application app;

    @Before
    public void setUp() throws Exception {
        WebStub.install();
        app = RuntimeEnvironment.getApplication();
    }

    /** The intent the home screen's long recognition button starts. */
    private Intent fromHome() {
        Activity home = Screens.open(new Intent(app, MainActivity.class));
        home.findViewById(R.id.main_rec_long_button).performClick();
        return Screens.next(home);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dictatesInTheChosenLanguageThenClears() throws Exception {
        shadowOf(app).grantPermissions(MIC);
        GlobalInfo.setUserName(app, "tester");
        ActivityController<RecLongActivity> controller =
                Robolectric.buildActivity(RecLongActivity.class, fromHome()).setup();
        RecLongActivity screen = controller.get();
        assertEquals("当前语言：普通话", text(screen, R.id.language_text));

        // choose English in the settings screen, then come back
        screen.findViewById(R.id.settings_button).performClick();
        Activity setting = Screens.open(Screens.next(screen));
        setting.findViewById(R.id.english_rb).performClick();
        setting.findViewById(R.id.save_tv).performClick();
        controller.pause().resume();
        assertEquals("当前语言：英语", text(screen, R.id.language_text));

        screen.findViewById(R.id.start_button).performClick();
        Screens.idle();
        assertEquals("开始讲话", ShadowToast.getTextOfLatestToast());
        assertEquals(1737, new JSONObject(StandInMicrophone.lastStartParams()).getInt("pid"));
        StandInMicrophone.speak("good");
        StandInMicrophone.speak("morning");
        Screens.idle();
        assertEquals("good\nmorning", text(screen, R.id.long_result_text));

        screen.findViewById(R.id.clear_button).performClick();
        assertEquals("", text(screen, R.id.long_result_text));
        StandInMicrophone.speak("again");
        Screens.idle();
        assertEquals("again", text(screen, R.id.long_result_text));

        screen.findViewById(R.id.clear_button).performClick();
        screen.findViewById(R.id.save_button).performClick();
        Screens.idle();
        assertEquals("保存内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(screen));
    }

    @Test
    public void microphoneRefusedLeadsToAppSettings() {
        shadowOf(app).denyPermissions(MIC);
        RecLongActivity screen = Screens.open(fromHome());
        screen.findViewById(R.id.start_button).performClick();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("使用语音识别翻译功能，需要使用您的录音权限"));
        Screens.clickDialogButton(screen.getString(R.string.btn_Confirm));

        Fragment request = screen.getFragmentManager().findFragmentByTag("AppPermissionUtil");
        request.onRequestPermissionsResult(1, MIC, new int[]{PackageManager.PERMISSION_DENIED});
        Screens.idle();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("很抱歉，使用该功能需要您的录音权限"));

        Screens.clickDialogButton(screen.getString(R.string.btn_Confirm));
        Intent settings = Screens.next(screen);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
