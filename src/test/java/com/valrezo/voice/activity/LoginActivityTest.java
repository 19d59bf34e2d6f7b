/*
 * Drives the login screen against users made by the registration test helper or saved directly as
 * YYFYUserInfo. It then checks the toast, whether the screen finishes, and what GlobalInfo keeps
 * as the signed-in user. The static login helper fills both fields, taps the button and waits, and
 * the membership test reuses it. logOut clears the three GlobalInfo values a successful login
 * sets, so each login starts signed out.
 */
package com.valrezo.voice.activity;

import android.content.Context;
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

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void registeredUserLogsInWithMd5OrPlainPassword() {
        // The nanoTime suffix makes the name new on each run, so register never meets an existing
        // account.
        String name = "login_md5_" + System.nanoTime();
        RegisterActivityTest.register(name, "12345678", "12345678");
        // register leaves the user signed in; its object id is kept to prove that logging in again
        // restores the same record.
        String objectId = GlobalInfo.getUserObjectId(app);
        logOut();

        LoginActivity screen = login(name, "12345678");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(name, GlobalInfo.getUserName(app));
        assertEquals(objectId, GlobalInfo.getUserObjectId(app));
        // A user made through registration is not a member, and login keeps that false.
        assertFalse(GlobalInfo.isMember(app));

        // a member whose password is stored as it is
        String member = "login_plain_" + System.nanoTime();
        // Saving the model directly, not through the register screen, lets the test set the member
        // flag and the stored password itself.
        YYFYUserInfo user = new YYFYUserInfo();
        user.setUsername(member);
        user.setPassword("abcd1234");
        user.setMember(true);
        user.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
            }
        });
        // The listener ignores the outcome, so the test waits here before it reads the object id.
        Screens.idle();
        logOut();

        assertTrue(login(member, "abcd1234").isFinishing());
        assertEquals(member, GlobalInfo.getUserName(app));
        assertEquals(user.getObjectId(), GlobalInfo.getUserObjectId(app));
        assertTrue(GlobalInfo.isMember(app));
    }

    @Test
    public void wrongPasswordOrUnknownNameIsRefused() {
        String name = "login_wrong_" + System.nanoTime();
        RegisterActivityTest.register(name, "12345678", "12345678");
        logOut();

        // Two refusal cases: the right name with a wrong password, and a name with one extra
        // letter that was never registered.
        for (String[] c : new String[][]{{name, "87654321"}, {name + "x", "12345678"}}) {
            LoginActivity screen = login(c[0], c[1]);
            assertEquals("账号或密码错误，请重试", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            // A refused login leaves the object id empty, as logOut set it.
            assertEquals("", GlobalInfo.getUserObjectId(app));
        }
    }

    @Test
    public void emptyFieldsAndWrongLengthGetTheirMessages() {
        // Each row holds name, password and expected toast; the third password has nine digits,
        // one more than the eight the message asks for.
        String[][] cases = {
                {"", "12345678", "用户名不能为空"},
                {"somebody", "", "用户密码不能为空"},
                {"somebody", "123456789", "请输入8位密码"},
        };
        for (String[] c : cases) {
            LoginActivity screen = login(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // None of the three cases signs anyone in.
        assertEquals("", GlobalInfo.getUserObjectId(app));
    }

    /**
     * Package-private and static so other tests can log in through the real screen; it returns the
     * screen so callers can check isFinishing.
     */
    static LoginActivity login(String name, String password) {
        LoginActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) screen.findViewById(R.id.username_editText)).setText(name);
        ((EditText) screen.findViewById(R.id.password_editText)).setText(password);
        screen.findViewById(R.id.login_button).performClick();
        Screens.idle();
        return screen;
    }

    private void logOut() {
        GlobalInfo.setUserName(app, "");
        GlobalInfo.setUserObjectId(app, "");
        GlobalInfo.setIsMember(app, false);
    }
}
