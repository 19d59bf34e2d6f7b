package com.valrezo.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.valrezo.voice.activity.MainActivity;
import com.valrezo.voice.activity.PrivacyPolicyActivity;
import com.valrezo.voice.activity.StartingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens StartingActivity under Robolectric as a first-time user, agrees to
 * the privacy consent, passes the permission tips (granting both permissions) and prints each screen
 * reached until MainActivity. Run with: mvn -q test -Dtest=StartApp -Dredirect.test.output=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        run(System.out);
    }

    /** Walks from the launcher to the home screen and returns the home screen. */
    public static Activity run(PrintStream out) {
        ActivityController<StartingActivity> starting = Robolectric.buildActivity(StartingActivity.class).setup();
        out.println("screen: StartingActivity");

        // For a first-time user, the first screen StartingActivity starts is the privacy policy.
        Activity policy = Screens.open(Screens.next(starting.get()));
        out.println("screen: " + policy.getClass().getSimpleName());
        policy.findViewById(R.id.agree_btn).performClick();
        out.println("  agreed to the privacy policy");
        // Pausing and resuming lets StartingActivity continue the way it would when the policy
        // screen closes.
        starting.pause().resume();

        passPermissionTips(starting.get());
        out.println("  permission tips confirmed, both permissions granted");

        Activity current = starting.get();
        // The walk stops after at most 5 hops, so a chain that never reaches MainActivity ends
        // instead of looping.
        for (int step = 0; step < 5 && !(current instanceof MainActivity); step++) {
            Screens.idle();
            current = Screens.open(Screens.next(current));
            out.println("screen: " + current.getClass().getSimpleName());
        }
        return current;
    }

    /** Confirms the permission tips dialog and answers the system's request with both permissions granted. */
    private static void passPermissionTips(Activity starting) {
        // Confirming the tips dialog starts the request through AppPermissionUtil's fragment.
        Screens.clickDialogButton(starting.getString(R.string.permission_sure));
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Granting in the shadow as well makes later checkSelfPermission calls agree with the
        // result sent below.
        shadowOf(starting.getApplication()).grantPermissions(permissions);
        // The fragment is found by the tag AppPermissionUtil uses, and request code 1 matches the
        // code it requests with.
        Fragment request = starting.getFragmentManager().findFragmentByTag("AppPermissionUtil");
        // No system dialog answers under Robolectric, so the result is delivered by hand.
        request.onRequestPermissionsResult(1, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Screens.idle();
    }
}
