package com.valrezo.voice.tools.toutiaoAD;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valrezo.voice.MyApplication;

/** Initialises the Pangle (CSJ) ad SDK once and hands out its manager. */
public class TTAdManagerHolder {

    /**
     * Set only after TTAdSdk.init returns, so an init that throws is tried again on the next call.
     */
    private static boolean sInit;

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID")
                .appName("YOUR_CSJ_APP_NAME")
                .build());
        sInit = true;
    }

    /** Initialises on first use too, for screens opened without StartingActivity. */
    public static TTAdManager get() {
        // Safe to call repeatedly, because init returns early once sInit is set.
        init(MyApplication.getContext());
        return TTAdSdk.getAdManager();
    }
}
