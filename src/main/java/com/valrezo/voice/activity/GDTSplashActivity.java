/*
 * Launch splash screen that fetches one splash ad into a container and keeps a logo placeholder
 * visible until the ad loads. It leaves for MainActivity when the ad is dismissed, or at once when
 * no ad is returned. The readyToJump flag, shared by the lifecycle methods and jumpToMain, holds
 * the leave until the activity is in the foreground. onPause clears it and onResume sets it. A
 * dismiss that arrives while paused only sets it, so the next onResume performs the jump.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valrezo.voice.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashActivity extends Activity implements SplashADListener {

    private ViewGroup adContainer;
    private ViewGroup placeholderView;

    /**
     * False before the first onResume and while paused; true while the screen is in the
     * foreground.
     */
    public boolean readyToJump = false;

    private void loadSplashAd(Activity activity, ViewGroup container, SplashADListener listener) {
        // 3000 is the wait time in milliseconds given to the SDK; the ad is drawn into container
        // and its events go to listener.
        new SplashAD(activity, "YOUR_GDT_SPLASH_POS_ID", listener, 3000).fetchAndShowIn(container);
    }

    /**
     * Example: a dismiss while resumed (flag true) finishes and opens MainActivity. A dismiss
     * after an ad click paused the screen (flag false) only sets the flag, and onResume then sees
     * true and jumps.
     */
    private void jumpToMain() {
        if (readyToJump) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            readyToJump = true;
        }
    }

    public void onADClicked() {
        Log.d("GDTSplashActivity", "SplashADClicked");
    }

    public void onADDismissed() {
        Log.d("GDTSplashActivity", "SplashADDismissed");
        jumpToMain();
    }

    public void onADPresent() {
        Log.d("GDTSplashActivity", "SplashADPresent");
    }

    public void onADTick(long l) {
        Log.d("GDTSplashActivity", "SplashADTick " + l + "ms");
    }

    public void onADExposure() {
    }

    public void onADLoaded(long l) {
        // Hiding the logo placeholder lets the loaded ad show in the container.
        placeholderView.setVisibility(View.GONE);
    }

    /**
     * The no-ad path skips the readyToJump check and opens MainActivity straight away, with no
     * transition animation.
     */
    public void onNoAD(AdError adError) {
        adContainer.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
        Log.e("GDTSplashActivity", String.format(
                "LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ld_splash);

        placeholderView = findViewById(R.id.app_logo_bottom_id);
        placeholderView.setVisibility(View.VISIBLE);

        adContainer = findViewById(R.id.splash_container);

        loadSplashAd(this, adContainer, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events so the splash is not left during the
        // ad.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        readyToJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here only if a dismiss arrived while paused; on a first resume it is still false.
        if (readyToJump) {
            jumpToMain();
        }
        readyToJump = true;
    }
}
