/*
 * Drives the registration screen through register(), which types a name, password and confirmation
 * and presses the button. The tests then check the stored user rows through Screens.users and the
 * login state through GlobalInfo. A new name must be stored once with the MD5 of its password, not
 * as a member, and become the logged-in user. A taken name or bad input must leave the screen
 * open, show its message and store nothing new.
 */
package com.valrezo.voice.activity;

import android.content.Intent;
import android.widget.EditText;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.YYFYUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** MD5 of "12345678". */
    private static final String MD5_12345678 = "25d55ad283aa400af464c76d713c07ad";

    @Test
    public void newNameIsStoredWithMd5AndLoggedIn() {
        // A unique name per run means the taken-name check only meets the row this test itself
        // creates.
        String name = "reg_new_" + System.nanoTime();
        RegisterActivity screen = register(name, "12345678", "12345678");

        assertTrue(screen.isFinishing());
        List<YYFYUserInfo> rows = Screens.users(name);
        assertEquals(1, rows.size());
        assertEquals(MD5_12345678, rows.get(0).getPassword());
        // New accounts start as non-members, both in the stored row and in GlobalInfo.
        assertFalse(rows.get(0).isMember());
        assertEquals(name, GlobalInfo.getUserName(screen));
        assertEquals(rows.get(0).getObjectId(), GlobalInfo.getUserObjectId(screen));
        assertFalse(GlobalInfo.isMember(screen));
    }

    @Test
    public void takenNameIsRefused() {
        String name = "reg_taken_" + System.nanoTime();
        register(name, "12345678", "12345678");
        // The first registration logs the name in; clearing it here lets the last assertion prove
        // the refused attempt logged nobody in.
        GlobalInfo.setUserName(RuntimeEnvironment.getApplication(), "");

        RegisterActivity again = register(name, "87654321", "87654321");

        assertFalse(again.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("已被注册"));
        assertEquals(1, Screens.users(name).size());
        assertEquals("", GlobalInfo.getUserName(again));
    }

    @Test
    public void badInputGetsItsMessageAndStoresNothing() {
        String name = "reg_bad_" + System.nanoTime();
        // Each row is name, password, confirmation and expected toast. The rows cover an empty
        // name, an empty password, a confirmation differing in its last digit, and "1234567",
        // whose 7 characters get the message asking for 8 digits.
        String[][] cases = {
                {"", "12345678", "12345678", "用户名不能为空"},
                {name, "", "", "用户密码不能为空"},
                {name, "12345678", "12345679", "两次输入密码不一致，请重新输入"},
                {name, "1234567", "1234567", "请输入8位密码"},
        };
        for (String[] c : cases) {
            RegisterActivity screen = register(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // Three of the four cases use this name, so zero rows for it shows none of them was
        // stored; the first case, with its empty name, is covered by the empty login name.
        assertEquals(0, Screens.users(name).size());
        assertEquals("", GlobalInfo.getUserName(RuntimeEnvironment.getApplication()));
    }

    /**
     * Has no private modifier, so other tests in this package can reuse it; it returns the screen
     * whether or not the attempt succeeded, leaving the checks to the caller.
     */
    static RegisterActivity register(String name, String password, String confirm) {
        RegisterActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                RegisterActivity.class));
        ((EditText) screen.findViewById(R.id.nickname_editText)).setText(name);
        ((EditText) screen.findViewById(R.id.password_editText)).setText(password);
        ((EditText) screen.findViewById(R.id.confirm_password_editText)).setText(confirm);
        screen.findViewById(R.id.register_button).performClick();
        // Idling after the click lets the toast and any stored row appear before the caller checks
        // them.
        Screens.idle();
        return screen;
    }
}
