/*
 * Tests the personalised-ad settings screen. The switch drawable mirrors the choice stored in
 * GlobalInfo. Each click flips that choice, redraws the switch and shows a toast. The back
 * control, found by its content description, finishes the screen.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchFlipsTheStoredChoice() {
        Activity setting = open();
        View adSwitch = setting.findViewById(R.id.ibtn_ad_switch);
        // Nothing is stored in a fresh run, so this checks that the default is on.
        assertEquals(R.drawable.switch_on, shownSwitch(adSwitch));

        adSwitch.performClick();
        // The click changes the stored value itself, not only the picture, and the next assertions
        // check that both agree.
        assertFalse(GlobalInfo.isPersonalRecommendEnabled(app));
        assertEquals(R.drawable.switchoff, shownSwitch(adSwitch));
        assertEquals("已关闭", ShadowToast.getTextOfLatestToast());

        adSwitch.performClick();
        assertTrue(GlobalInfo.isPersonalRecommendEnabled(app));
        assertEquals(R.drawable.switch_on, shownSwitch(adSwitch));
        assertEquals("已开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsStoredOffChoiceAndBackLeaves() {
        // Stored before the screen opens, so the screen has to read the stored choice when it
        // opens instead of assuming on.
        GlobalInfo.setPersonalRecommendEnabled(app, false);
        Activity setting = open();
        assertEquals(R.drawable.switchoff, shownSwitch(setting.findViewById(R.id.ibtn_ad_switch)));

        ArrayList<View> back = new ArrayList<>();
        // The back control has no visible text, so it is matched by its content description.
        setting.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        // Going back only finishes this screen and starts no other.
        assertTrue(setting.isFinishing());
    }

    private Activity open() {
        return Screens.open(new Intent(app, AdSettingActivity.class));
    }

    private static int shownSwitch(View adSwitch) {
        // The switch state shows only as its background, so the test checks which drawable
        // resource that background was created from.
        return shadowOf(adSwitch.getBackground()).getCreatedFromResId();
    }
}
