/*
 * Checks the feedback screen. submit() fills the suggestion and QQ fields and presses the button,
 * and stored() counts matching rows through a Bmob query filtered on both fields. A full form must
 * be stored once and close the screen. An empty suggestion or QQ must show its own message, keep
 * the screen open and store nothing.
 */
package com.valrezo.voice.activity;

import android.content.Intent;
import android.widget.EditText;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.model.UserSuggest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

    @Test
    public void storesTheSuggestionAndQqNumber() {
        // The nanoTime suffix makes the text unique, so the count only sees the row from this run.
        String text = "please add French " + System.nanoTime();
        SuggestActivity screen = submit(text, "12345");

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(1, stored(text, "12345"));
    }

    @Test
    public void emptySuggestionOrQqIsRefused() {
        String text = "no qq " + System.nanoTime();
        // Each case is suggestion, QQ and expected toast; one case leaves the suggestion empty and
        // the other leaves the QQ empty.
        String[][] cases = {{"", "12345", "建议内容不能为空"}, {text, "", "QQ不能为空，否则我们联系不到您哦"}};
        for (String[] c : cases) {
            SuggestActivity screen = submit(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // Both refused forms are counted under exactly the values they carried, so a zero means
        // neither reached the store.
        assertEquals(0, stored(text, ""));
        assertEquals(0, stored("", "12345"));
    }

    private static SuggestActivity submit(String text, String qq) {
        SuggestActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SuggestActivity.class));
        ((EditText) screen.findViewById(R.id.suggest_EditText)).setText(text);
        ((EditText) screen.findViewById(R.id.qq_EditText)).setText(qq);
        screen.findViewById(R.id.suggest_Button).performClick();
        // Idling lets the toast appear and any submission finish before the caller checks the
        // screen.
        Screens.idle();
        return screen;
    }

    /** How many stored suggestions have this text and QQ number. */
    private static int stored(String text, String qq) {
        // The count starts at -1, so if the callback has not run by the time the count is read, it
        // returns -1 and fails the equality checks instead of passing as zero.
        final int[] count = {-1};
        new BmobQuery<UserSuggest>().addWhereEqualTo("suggest", text).addWhereEqualTo("QQ", qq)
                .findObjects(new FindListener<UserSuggest>() {
                    @Override
                    public void done(List<UserSuggest> list, BmobException e) {
                        count[0] = list.size();
                    }
                });
        // The callback fills the count while idling; the value is read only afterwards.
        Screens.idle();
        return count[0];
    }
}
