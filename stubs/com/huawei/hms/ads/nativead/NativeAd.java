// Stand-in for Huawei's HMS ads SDK (com.huawei.hms.ads): a loaded native ad (never handed out).
package com.huawei.hms.ads.nativead;

public abstract class NativeAd {

    public interface NativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract void destroy();

    public abstract void setDislikeAdListener(DislikeAdListener listener);
}
