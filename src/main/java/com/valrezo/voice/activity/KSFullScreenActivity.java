/*
 * Screen state is kept in three flags. adLoaded records that a load callback arrived, which turns
 * off the timeout handoff. adFinished records that the ad is over or has started playing. paused
 * tracks the foreground state. proceedToMain leaves for MainActivity only while not paused;
 * otherwise it sets adFinished so the next onResume leaves instead. Back and home key events are
 * consumed for the whole time the screen is up.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.kwad.components.core.internal.api.VideoPlayConfigImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.valrezo.voice.R;
import com.valrezo.voice.util.AdUtils;

import java.util.List;

/**
 * Full-screen video ad shown at launch; on error or a 5 s timeout it hands off to
 * GDTSplashActivity, otherwise it ends on MainActivity.
 */
public class KSFullScreenActivity extends Activity {
    /**
     * Holds the first ad from a load; cleared at the start of each load.
     */
    private KsFullScreenVideoAd fullScreenAd;
    /**
     * set in onPause, cleared in onResume;
     * while paused, leaving for the main page is deferred.
     */
    private boolean paused;
    /**
     * Set by either load callback; the 5 s timeout hands off to GDTSplashActivity only while this
     * is still false.
     */
    private boolean adLoaded = false;
    /**
     * Set by every ad interaction callback and by the path where no ad can be shown; onResume
     * leaves for MainActivity whenever it is true.
     */
    private boolean adFinished;
    /**
     * Shown only after a load succeeds; the logo fallback is shown until then and after an error.
     */
    private ViewGroup adView;
    private ViewGroup fallbackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ks_fullscreen);

        fallbackView = findViewById(R.id.app_logo_bottom_id);
        fallbackView.setVisibility(View.VISIBLE);
        adView = findViewById(R.id.splash_ad_container);
        adView.setVisibility(View.GONE);

        loadFullScreenAd();

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Example: the ad is clicked, onAdClicked sets the flag and the screen is paused; on
        // return this call opens MainActivity.
        if (adFinished) {
            proceedToMain();
        }
    }

    private void proceedToMain() {
        if (!paused) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        } else {
            adFinished = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Only writes a debug log; nothing is shown to the user.
     */
    void showTips(String msg) {
        Log.d("KSFullScreenActivity", "showTips " + msg);
    }

    public void loadFullScreenAd() {
        fullScreenAd = null;
        KsScene scene = new KsScene.Builder(0L)
                .screenOrientation(1)
                .build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Marked loaded so the pending timeout does not start a second GDTSplashActivity.
                adLoaded = true;
                adView.setVisibility(View.GONE);
                fallbackView.setVisibility(View.VISIBLE);
                showTips("开屏广告请求失败" + code + msg);
                // An error hands off to GDTSplashActivity instead of going straight to
                // MainActivity.
                Intent intent = new Intent(KSFullScreenActivity.this, GDTSplashActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
                adLoaded = true;
                // An empty or null list goes straight to MainActivity without the GDT fallback.
                if (adList != null && adList.size() > 0) {
                    fullScreenAd = adList.get(0);
                    adView.setVisibility(View.VISIBLE);
                    fallbackView.setVisibility(View.GONE);
                    showTips("开始数据返回成功");
                    showFullScreenAd();
                } else {
                    proceedToMain();
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> adList) {

            }
        });
        // 超时未返回结果则改用开屏广告页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adLoaded) {
                    Intent intent = new Intent(KSFullScreenActivity.this, GDTSplashActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        }, 5000);
    }


    private void showFullScreenAd() {
        // An ad that is missing or not enabled is treated as finished, and the screen leaves for
        // MainActivity.
        if (fullScreenAd != null && fullScreenAd.isAdEnable()) {
            fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    showTips("开屏广告点击");
                    // A click does not leave right away; the resume after the landing page does.
                    adFinished = true;
                }

                @Override
                public void onPageDismiss() {
                    adFinished = true;
                    showTips("开屏广告显示结束");
                    proceedToMain();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    adFinished = true;
                    showTips("开屏广告显示结束");
                    proceedToMain();
                }

                @Override
                public void onVideoPlayStart() {
                    // Setting the flag at play start means any later resume leaves for
                    // MainActivity, even if no end callback arrives.
                    adFinished = true;
                    // The skip button is added to the activity returned by AdUtils.getActivity();
                    // a tap opens MainActivity and finishes both that activity and this one.
                    Button bt = new Button(AdUtils.getActivity());
                    bt.bringToFront();
                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(KSFullScreenActivity.this, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            AdUtils.getActivity().finish();
                            KSFullScreenActivity.this.finish();
                        }
                    });
                    bt.setText("跳过广告");
                    bt.setTextColor(getResources().getColor(R.color.white));
                    bt.setTextSize(14);
                    bt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    bt.setBackground(getResources().getDrawable(R.drawable.jskg_icon));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels: 20 on the left, top and right, none at the bottom.
                    params.setMargins(20, 20, 20, 0);
                    AdUtils.getActivity().addContentView(bt, params);
                }

                @Override
                public void onVideoPlayEnd() {
                    adFinished = true;
                    showTips("开屏广告显示结束");
                    proceedToMain();
                }

                @Override
                public void onSkippedVideo() {
                    adFinished = true;
                    showTips("开屏广告显示结束");
                    proceedToMain();
                }
            });
            // The ad plays with sound off.
            KsVideoPlayConfig playConfig = new VideoPlayConfigImpl();
            playConfig.setVideoSoundEnable(false);
            fullScreenAd.showFullScreenVideoAd(this, playConfig);
        } else {
            adFinished = true;
            showTips("开屏广告显示结束");
            proceedToMain();
        }
    }

}
