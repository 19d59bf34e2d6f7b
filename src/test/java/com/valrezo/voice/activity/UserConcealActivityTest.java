/*
 * Checks the three ways out of the user-agreement screen. Agreeing stores true under
 * "agree_user_conceal" in the "global_info" preferences and closes the screen. Refusing and
 * pressing Back each ask a confirming question first. The privacy-policy link opens
 * PrivacyPolicyActivity. The agreement screen is also reached from the policy screen, and agreeing
 * there closes only the agreement.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserConcealActivityTest {

    /**
     * This is the text of the refuse-confirmation dialog as Screens.dialogTexts returns it: the
     * message and the button labels, each ending in a newline.
     */
    private static final String CONFIRM = "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？\n取消\n确定\n";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedFromThePolicyAgreeStoresAndReturns() {
        Activity policy = Screens.open(new Intent(app, PrivacyPolicyActivity.class));
        policy.findViewById(R.id.user_agreement_tv).performClick();
        Activity agreement = Screens.open(Screens.next(policy));
        assertTrue(agreement instanceof UserConcealActivity);

        agreement.findViewById(R.id.agree_btn).performClick();
        assertTrue(prefs().getBoolean("agree_user_conceal", false));
        assertTrue(agreement.isFinishing());
        assertFalse(policy.isFinishing());
        // Agreeing to the user agreement leaves the separate privacy-policy consent unset.
        assertFalse(GlobalInfo.getAgreePrivacyPolicy(app));
    }

    @Test
    public void refuseAndBackAskBeforeStoringRefusal() {
        Activity agreement = open();
        agreement.findViewById(R.id.no_agree_btn).performClick();
        assertEquals(CONFIRM, Screens.dialogTexts());
        Screens.clickDialogButton("取消");
        assertFalse(agreement.isFinishing());
        // Cancelling writes nothing at all: the key is absent, not stored as false.
        assertFalse(prefs().contains("agree_user_conceal"));
        agreement.findViewById(R.id.no_agree_btn).performClick();
        Screens.clickDialogButton("确定");
        // A default of true makes this assertion pass only if false was actually stored.
        assertFalse(prefs().getBoolean("agree_user_conceal", true));
        assertTrue(agreement.isFinishing());

        // Back key: agree in the first question.
        agreement = open();
        agreement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        agreement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not close the screen on its own. It asks a different question, in which "同意"
        // means agree.
        assertFalse(agreement.isFinishing());
        assertEquals("请选择是否同意用户协议？\n不同意\n同意\n", Screens.dialogTexts());
        Screens.clickDialogButton("同意");
        assertTrue(prefs().getBoolean("agree_user_conceal", false));
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void privacyPolicyLinkOpensThePolicy() {
        Activity agreement = open();
        agreement.findViewById(R.id.privacy_policy_tv).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), Screens.next(agreement).getComponent().getClassName());
    }

    private Activity open() {
        return Screens.open(new Intent(app, UserConcealActivity.class));
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and "global_info" is the file this test checks for
        // "agree_user_conceal".
        return app.getSharedPreferences("global_info", 0);
    }
}
