/*
 * Tests the privacy policy screen's consent flow through GlobalInfo. Agreeing stores consent and
 * finishes. Refusing by button, or by choosing 不同意 in the question shown for Back or the back
 * icon, asks for confirmation. Only 确定 stores the refusal and finishes; 取消 closes the dialog and
 * keeps the earlier answer. Screens.dialogTexts returns the dialog's message and button labels,
 * each followed by a line break.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.valrezo.voice.R;
import com.valrezo.voice.Screens;
import com.valrezo.voice.constants.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    /**
     * Message, then both buttons, in the form dialogTexts returns.
     */
    private static final String CHOOSE = "请选择是否同意隐私政策？\n不同意\n同意\n";
    private static final String CONFIRM = "很抱歉，不同意隐私政策将无法使用我们的APP，是否不同意？\n取消\n确定\n";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void agreeStoresConsentAndReturns() {
        Activity policy = open();
        policy.findViewById(R.id.agree_btn).performClick();

        assertTrue(GlobalInfo.getAgreePrivacyPolicy(app));
        assertTrue(policy.isFinishing());
    }

    @Test
    public void refuseAsksToConfirmThenStoresRefusalAndCloses() {
        // Reached from the permission tips after an earlier agreement.
        GlobalInfo.setAgreePrivacyPolicy(app, true);
        Activity policy = open();

        policy.findViewById(R.id.no_agree_btn).performClick();
        assertEquals(CONFIRM, Screens.dialogTexts());
        Screens.clickDialogButton("取消");
        // 取消 only closes the dialog; the screen stays and consent is unchanged.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(policy.isFinishing());
        assertTrue(GlobalInfo.getAgreePrivacyPolicy(app));

        policy.findViewById(R.id.no_agree_btn).performClick();
        Screens.clickDialogButton("确定");
        assertFalse(GlobalInfo.getAgreePrivacyPolicy(app));
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backAsksTheTwoStepQuestion() {
        // The Back key, pressed and released: the screen stays for the answer.
        Activity policy = open();
        // Both halves of the key press are sent, as a real press would send them.
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(policy.isFinishing());
        assertEquals(CHOOSE, Screens.dialogTexts());
        Screens.clickDialogButton("同意");
        assertTrue(GlobalInfo.getAgreePrivacyPolicy(app));
        assertTrue(policy.isFinishing());

        // The back icon: not agreeing asks again, and confirming stores the refusal and closes.
        policy = open();
        policy.findViewById(R.id.go_back_imageView).performClick();
        assertEquals(CHOOSE, Screens.dialogTexts());
        Screens.clickDialogButton("不同意");
        assertEquals(CONFIRM, Screens.dialogTexts());
        Screens.clickDialogButton("确定");
        assertFalse(GlobalInfo.getAgreePrivacyPolicy(app));
        assertTrue(policy.isFinishing());
    }

    private Activity open() {
        return Screens.open(new Intent(app, PrivacyPolicyActivity.class));
    }
}
