// Stand-in for Kuaishou's ad SDK (com.kwad): every load answers onError (no ad) on the main looper.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Each load here posts onError(-1) without a request and the recommend switches are ignored, while
 * Kuaishou's SDK fetches real ads.
 */
public class KsAdSDK {

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager() {
        @Override
        public void loadConfigFeedAd(KsScene scene, final FeedAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(-1, "no ad");
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(-1, "no ad");
                }
            });
        }
    };

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static void setPersonalRecommend(boolean enable) {
    }

    public static void setProgrammaticRecommend(boolean enable) {
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
