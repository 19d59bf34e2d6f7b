/*
 * Covers the start screen's privacy and permission flow and its choice of next screen. A full
 * first start runs through StartApp.run and is checked against its printed trail. The other tests
 * set the privacy flag first, build StartingActivity directly and answer the permission tips
 * dialog. Cancelling starts the analytics and ad SDKs and moves on at once, and viewing the policy
 * brings the tips back on return. Denied and granted permission requests both lead to the splash
 * once. Build.BRAND is saved before and restored after each test because some tests overwrite it.
 */
package com.valrezo.voice.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.umeng.commonsdk.UMConfigure;
import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.StartApp;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.toutiaoAD.TTAdManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    /**
     * These are the two permissions the tips request, in the order the request intent must list
     * them.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    private String brand;

    @Before
    public void setUp() {
        // Build.BRAND is a static field that nextAfterStart overwrites by reflection, so without
        // this saved copy a changed brand would carry into later tests in the same process.
        brand = Build.BRAND;
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    @Test
    public void firstTimeUserAgreesAndReachesHome() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // StartApp.run prints one line per screen reached and an indented line per step taken on
        // it; the test compares the whole trail.
        Activity home = StartApp.run(new PrintStream(printed));

        assertTrue(home instanceof MainActivity);
        assertTrue(GlobalInfo.getAgreePrivacyPolicy(home));
        // The trail reads: start screen, policy screen with agreement, tips confirmed with both
        // permissions granted, then the GDT splash and home.
        assertEquals("screen: StartingActivity\nscreen: PrivacyPolicyActivity\n"
                        + "  agreed to the privacy policy\n  permission tips confirmed, both permissions granted\n"
                        + "screen: GDTSplashActivity\nscreen: MainActivity\n",
                printed.toString());
    }

    @Test
    public void tipsCancelStartsAtOnceWithAnalyticsAndAdHolder() {
        // Static SDK state outlives a test, so earlier start-ups are forgotten first.
        ReflectionHelpers.setStaticField(UMConfigure.class, "isInit", false);
        ReflectionHelpers.setStaticField(UMConfigure.class, "isFinish", false);
        ReflectionHelpers.setStaticField(TTAdManagerHolder.class, "sInit", false);
        // With the policy already agreed, the start screen shows the permission tips rather than
        // the policy screen seen in the first-start trail.
        GlobalInfo.setAgreePrivacyPolicy(app, true);
        Activity starting = Robolectric.buildActivity(StartingActivity.class).setup().get();

        assertEquals("V1.0", Screens.text(starting, R.id.current_version_textView));
        // The tips dialog's texts end with the policy and agreement names, then the not-now,
        // policy and authorize buttons, in that order.
        assertTrue(Screens.dialogTexts().endsWith("《隐私政策》及《用户协议》\n暂不授权\n隐私政策\n去授权\n"));
        // Analytics stays uninitialized until the tips are answered.
        assertFalse(UMConfigure.getInitStatus());

        Screens.clickDialogButton("暂不授权");
        assertTrue(UMConfigure.getInitStatus());
        // The ad holder's static flag, read back by reflection, shows that the cancel path also
        // started the ad SDK.
        assertTrue((Boolean) ReflectionHelpers.getStaticField(TTAdManagerHolder.class, "sInit"));
        assertEquals(GDTSplashActivity.class.getName(), Screens.next(starting).getComponent().getClassName());
        assertTrue(starting.isFinishing());
    }

    @Test
    public void tipsPolicyAsksAgainOnReturnAndConfirmStartsWhenDenied() {
        GlobalInfo.setAgreePrivacyPolicy(app, true);
        ActivityController<StartingActivity> controller = Robolectric.buildActivity(StartingActivity.class).setup();
        Activity starting = controller.get();
        // This dialog is kept so the test can prove that returning from the policy shows a new
        // dialog rather than reshowing this one.
        Dialog tips = ShadowDialog.getLatestDialog();

        Screens.clickDialogButton("隐私政策");
        Intent policy = Screens.next(starting);
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertFalse(tips.isShowing());
        controller.pause();
        // The result arrives between pause and resume, as it does when the policy screen returns,
        // so the checks after resume see what the screen does on return.
        shadowOf(starting).receiveResult(policy, Activity.RESULT_OK, null);
        controller.resume();
        assertNotSame(tips, ShadowDialog.getLatestDialog());
        // Exactly one dialog is showing, so the old tips were not left open beside the new ones.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        Screens.clickDialogButton("去授权");
        Intent request = Screens.next(starting);
        // The request intent lists both permissions in order under the platform's extra for
        // requested permission names.
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        Fragment asking = starting.getFragmentManager().findFragmentByTag("AppPermissionUtil");
        // The request is handled by a fragment tagged "AppPermissionUtil", whose callback is
        // invoked directly with request code 1 and both permissions denied; even then the app
        // moves on to the splash.
        asking.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Screens.idle();
        assertEquals(GDTSplashActivity.class.getName(), Screens.next(starting).getComponent().getClassName());
        assertTrue(starting.isFinishing());
    }

    @Test
    public void grantAtThePromptOpensTheNextScreenOnce() {
        GlobalInfo.setAgreePrivacyPolicy(app, true);
        ActivityController<StartingActivity> controller = Robolectric.buildActivity(StartingActivity.class).setup();
        Activity starting = controller.get();

        Screens.clickDialogButton("去授权");
        Screens.next(starting);
        controller.pause();
        // The permissions are granted in the shadow before the callback runs, so any check made on
        // resume also finds them granted.
        shadowOf(app).grantPermissions(PERMISSIONS);
        starting.getFragmentManager().findFragmentByTag("AppPermissionUtil").onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.resume();
        assertEquals(GDTSplashActivity.class.getName(), Screens.next(starting).getComponent().getClassName());
        // A second read finds no further started screen, so the grant callback and the resume did
        // not both open the splash.
        assertNull(Screens.next(starting));
    }

    @Test
    public void nextScreenByBrand() {
        GlobalInfo.setAgreePrivacyPolicy(app, true);
        shadowOf(app).grantPermissions(PERMISSIONS);

        // With none of the is_*_up flags set, HUAWEI, Honor, vivo and OPPO go straight home, while
        // Xiaomi gets the GDT splash.
        assertEquals("MainActivity", nextAfterStart("HUAWEI"));
        assertEquals("MainActivity", nextAfterStart("Honor"));
        assertEquals("MainActivity", nextAfterStart("vivo"));
        assertEquals("MainActivity", nextAfterStart("OPPO"));
        assertEquals("GDTSplashActivity", nextAfterStart("Xiaomi"));

        // Setting all three flags in the "global_info" preferences sends those brands to the
        // splash instead. commit() writes synchronously, so the next start reads the flags.
        app.getSharedPreferences("global_info", 0).edit().putBoolean("is_huawei_up", true)
                .putBoolean("is_vivo_up", true).putBoolean("is_oppo_up", true).commit();
        assertEquals("GDTSplashActivity", nextAfterStart("HONOR"));
        assertEquals("GDTSplashActivity", nextAfterStart("vivo"));
        assertEquals("GDTSplashActivity", nextAfterStart("OPPO"));
    }

    /** Starts the app on a device of this brand and returns the simple name of the screen it opens. */
    private String nextAfterStart(String deviceBrand) {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", deviceBrand);
        Activity starting = Robolectric.buildActivity(StartingActivity.class).setup().get();
        // With the policy agreed and permissions already granted, the start screen finishes during
        // setup with no dialog to answer.
        assertTrue(starting.isFinishing());
        String name = Screens.next(starting).getComponent().getClassName();
        // Strips the package: "com.valrezo.voice.activity.MainActivity" becomes "MainActivity".
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
