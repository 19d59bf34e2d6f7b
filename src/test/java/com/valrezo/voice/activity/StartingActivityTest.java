package com.valrezo.voice.activity;

import android.app.Activity;

import com.valrezo.voice.StartApp;
import com.valrezo.voice.constants.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

    @Test
    public void firstTimeUserAgreesAndReachesHome() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Activity home = StartApp.run(new PrintStream(printed));

        assertTrue(home instanceof MainActivity);
        assertTrue(GlobalInfo.getAgreePrivacyPolicy(home));
        assertEquals("screen: StartingActivity\nscreen: PrivacyPolicyActivity\n"
                        + "  agreed to the privacy policy\n  permission tips confirmed, both permissions granted\n"
                        + "screen: GDTSplashActivity\nscreen: MainActivity\n",
                printed.toString());
    }
}
