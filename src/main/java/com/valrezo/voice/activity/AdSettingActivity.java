/*
 * Settings screen with one switch for personalized ad recommendation. The flag stored through
 * GlobalInfo is the source of truth. onCreate reads it to pick the switch image, and each tap
 * reads it again, then flips the image, the two SDK settings and the stored flag together.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.kwad.sdk.api.KsAdSDK;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;

public class AdSettingActivity extends Activity {

    /**
     * Bound in onCreate after setContentView; onSwitch uses it without a null check.
     */
    private ImageButton adButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad_setting);
        adButton = findViewById(R.id.ibtn_ad_switch);
        if (GlobalInfo.isPersonalRecommendEnabled(this)) {
            adButton.setBackgroundResource(R.drawable.switch_on);
        } else {
            adButton.setBackgroundResource(R.drawable.switchoff);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    public void onGoBack(View view) {
        finish();
    }

    public void onSwitch(View view) {
        // Each tap reads the stored flag again rather than a cached copy, so the new state is
        // always the opposite of what was last persisted.
        if (GlobalInfo.isPersonalRecommendEnabled(this)) {
            adButton.setBackgroundResource(R.drawable.switchoff);

            KsAdSDK.setPersonalRecommend(false);
            KsAdSDK.setProgrammaticRecommend(false);
            Toast.makeText(this, "已关闭", Toast.LENGTH_SHORT).show();

            // Persisting as the last step means the next tap and the next onCreate both see the
            // new state.
            GlobalInfo.setPersonalRecommendEnabled(this, false);
        } else {
            adButton.setBackgroundResource(R.drawable.switch_on);

            KsAdSDK.setPersonalRecommend(true);
            KsAdSDK.setProgrammaticRecommend(true);
            Toast.makeText(this, "已开启", Toast.LENGTH_SHORT).show();

            GlobalInfo.setPersonalRecommendEnabled(this, true);
        }
    }
}
