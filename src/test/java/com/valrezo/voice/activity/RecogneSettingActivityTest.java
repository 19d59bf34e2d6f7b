/*
 * Checks that the recognition language screen saves each radio choice to GlobalInfo as its pid and
 * checks it again when reopened; checked reports which single button is on.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecogneSettingActivityTest extends Screens.WithWeb {

    /**
     * Same order as the pids array in the test, so index i pairs a button with its stored value.
     */
    private static final int[] BUTTONS = {R.id.simple_chinese_rb, R.id.english_rb, R.id.yueyu_rb, R.id.sichuanhua_rb};

    private Activity open() {
        return Screens.open(new Intent(app, RecogneSettingActivity.class));
    }

    /** The one checked language button, as its index in BUTTONS (-1 if none, -2 if several). */
    private static int checked(Activity screen) {
        int found = -1;
        for (int i = 0; i < BUTTONS.length; i++) {
            if (((RadioButton) screen.findViewById(BUTTONS[i])).isChecked()) {
                // The first checked button sets found to its index; a second sets -2, which any
                // later one keeps. Buttons 0 and 2 on give 0, then -2.
                found = found == -1 ? i : -2;
            }
        }
        return found;
    }

    @Test
    public void eachChoiceIsSavedAndCheckedWhenOpenedAgain() {
        int[] pids = {1537, 1737, 1637, 1837};
        // Before any save, the first button is checked.
        assertEquals(0, checked(open()));
        // Runs from last to first so each save changes the stored value; index 0, the default,
        // comes last.
        for (int i = BUTTONS.length - 1; i >= 0; i--) {
            Activity screen = open();
            screen.findViewById(BUTTONS[i]).performClick();
            screen.findViewById(R.id.save_tv).performClick();
            // Saving closes the screen.
            assertTrue(screen.isFinishing());
            assertEquals(pids[i], GlobalInfo.getLanguage(app));
            assertEquals(i, checked(open()));
        }
    }
}
