/*
 * Checks that voice choices made on the settings screen are stored, shown again when the screen
 * reopens, and used by the next synthesis. One synthesis screen's controller stays alive through
 * the whole flow. The test synthesizes once to read the default speaker, opens settings from that
 * screen, changes the speaker and three bars, and saves. It then reopens settings to check the
 * stored values, restarts the synthesis screen and synthesizes again.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends Screens.WithWeb {

    /** Moves a bar to the value the way a drag does: progress changes, then the touch ends. */
    private static void drag(Activity screen, int bar, int value) {
        SeekBar seekBar = screen.findViewById(bar);
        seekBar.setProgress(value);
        // setProgress alone does not end a touch, so the registered listener's onStopTrackingTouch
        // is called as well; anything the screen does on release then runs as it would after a
        // real drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void choicesAreSavedShownAgainAndUsedByTheNextSynthesis() throws Exception {
        ActivityController<SynthesisActivity> synthesis =
                Robolectric.buildActivity(SynthesisActivity.class, new Intent(app, SynthesisActivity.class)).setup();
        // The default speaker parameter is "0", and the female button is the one checked when
        // settings opens.
        assertEquals("0", SynthesisActivityTest.synthesize(synthesis.get()).get("per"));
        synthesis.get().findViewById(R.id.setting_tv).performClick();
        // The synthesis screen is paused and stopped as it would be while settings covers it, so
        // the later restart and resume match a real return.
        synthesis.pause().stop();
        Activity screen = Screens.open(Screens.next(synthesis.get()));
        assertTrue(((RadioButton) screen.findViewById(R.id.famale_rb)).isChecked());
        // The label is the name, two spaces and the bar value; the default volume is 5.
        assertEquals("音量  5", Screens.text(screen, R.id.volume_tv));

        screen.findViewById(R.id.child_rb).performClick();
        // The new values are volume 9, speed 3 and pitch 12, and the volume label follows at once
        // with "音量  9".
        drag(screen, R.id.Volume_SeekBar_Small, 9);
        drag(screen, R.id.Speed_SeekBar_Small, 3);
        drag(screen, R.id.Pitch_SeekBar_Small, 12);
        assertEquals("音量  9", Screens.text(screen, R.id.volume_tv));
        screen.findViewById(R.id.save_tv).performClick();
        assertTrue(screen.isFinishing());

        // A fresh settings screen must read the saved choices back, both as bar positions and as
        // label text.
        Activity again = Screens.open(new Intent(app, SettingActivity.class));
        assertTrue(((RadioButton) again.findViewById(R.id.child_rb)).isChecked());
        assertEquals(9, ((SeekBar) again.findViewById(R.id.Volume_SeekBar_Small)).getProgress());
        assertEquals(3, ((SeekBar) again.findViewById(R.id.Speed_SeekBar_Small)).getProgress());
        assertEquals(12, ((SeekBar) again.findViewById(R.id.Pitch_SeekBar_Small)).getProgress());
        assertEquals("音量  9", Screens.text(again, R.id.volume_tv));
        assertEquals("语速  3", Screens.text(again, R.id.speed_tv));
        assertEquals("语调  12", Screens.text(again, R.id.pitch_tv));

        // back on the synthesis screen, the next synthesis speaks with the new voice
        synthesis.restart().resume();
        Map<String, String> spoken = SynthesisActivityTest.synthesize(synthesis.get());
        // Choosing the child button becomes speaker "4", while the bar values pass through
        // unchanged as vol 9, spd 3 and pit 12.
        assertEquals("4", spoken.get("per"));
        assertEquals("9", spoken.get("vol"));
        assertEquals("3", spoken.get("spd"));
        assertEquals("12", spoken.get("pit"));
    }
}
