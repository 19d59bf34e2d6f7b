// Stand-in for Kuaishou's ad SDK (com.kwad): ad loader (see KsAdSDK for the one that answers "no ad").
package com.kwad.sdk.api;

import java.util.List;

public interface KsLoadManager {

    interface FeedAdListener {

        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    interface FullScreenVideoAdListener {

        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList);
    }

    void loadConfigFeedAd(KsScene scene, FeedAdListener listener);

    void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener);
}
