/*
 * Shows a Huawei splash ad and then moves on to MainActivity, either when the ad is dismissed or
 * when a 10-second timeout fires while the window has focus. A failed load goes to
 * KSFullScreenActivity instead. The navigated flag makes goToMain start MainActivity at most once:
 * onStop sets the flag and cancels the timeout, and onRestart clears it and navigates straight
 * away.
 */
package com.valrezo.voice.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashView;
import com.valrezo.voice.R;

public class SplashHWActivity extends AppCompatActivity {
    /**
     * Guard read by goToMain; once true, further dismissals or timeouts start nothing until
     * onRestart clears it.
     */
    private boolean navigated = false;

    /**
     * Handles the 1001 timeout; without window focus it does nothing, so the screen stays until
     * the ad is dismissed or the activity restarts.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if(SplashHWActivity.this.hasWindowFocus()) {
                goToMain();
            }
            return false;
        }
    });

    /**
     * Any orientation other than landscape, including an undefined one, is mapped to portrait for
     * the ad request.
     */
    private int getAdOrientation() {
        Configuration configuration = getResources().getConfiguration();
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    private void goToMain(){
        if(!navigated) {
            navigated = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


    private void loadSplashAd() {
        AdParam adParam = new AdParam.Builder().build();

        SplashView.SplashAdLoadListener listener = new SplashView.SplashAdLoadListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Bypasses goToMain, so the navigated flag is not set on this path.
                Intent intent = new Intent(SplashHWActivity.this, KSFullScreenActivity.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onAdDismissed() {
                goToMain();
            }
        };

        // Locks the current orientation so the value read next still matches the screen while the
        // ad shows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        final int orientation = this.getAdOrientation();

        SplashView splashView = this.findViewById(R.id.huawei_splashView);
        splashView.setAudioFocusType(1);
        splashView.load("s5mgou6coq", orientation, adParam, listener);

        // Clears any pending timeout first so at most one 1001 message is ever queued.
        this.timeoutHandler.removeMessages(1001);
        this.timeoutHandler.sendEmptyMessageDelayed(1001, 10000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activity);
        loadSplashAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //当activity切换时重置为未跳转状态
        navigated = false;
        // A user returning to the splash screen goes straight to MainActivity instead of waiting
        // for the ad.
        goToMain();
    }

    @Override
    protected void onStop() {
        timeoutHandler.removeMessages(1001);
        // Blocks a later ad dismissal from starting MainActivity while the activity is stopped.
        navigated = true;
        super.onStop();
    }


}
