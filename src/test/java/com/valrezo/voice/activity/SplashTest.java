/*
 * Follows the splash screens when no ad is shown, using leave() to step from each screen to the
 * one it starts. The GDT splash must go straight home. The Huawei splash goes first to the
 * full-screen ad screen, then to the GDT splash, then home.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.valrezo.voice.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gdtSplashWithNoAdGoesHome() {
        Activity splash = Screens.open(new Intent(app, GDTSplashActivity.class));
        assertEquals(MainActivity.class, leave(splash).getClass());
    }

    @Test
    public void huaweiSplashWithNoAdGoesThroughFullScreenAdAndNextSplashHome() {
        Activity huawei = Screens.open(new Intent(app, SplashHWActivity.class));
        Activity fullScreen = leave(huawei);
        assertEquals(KSFullScreenActivity.class, fullScreen.getClass());
        Activity splash = leave(fullScreen);
        assertEquals(GDTSplashActivity.class, splash.getClass());
        assertEquals(MainActivity.class, leave(splash).getClass());
    }

    /** Lets the ad stand-ins answer, checks the screen closed and opens the one it started. */
    private static Activity leave(Activity screen) {
        Screens.idle();
        // A screen that stays open after the ad step fails here instead of handing on to the next
        // screen.
        assertTrue(screen.isFinishing());
        return Screens.open(Screens.next(screen));
    }
}
