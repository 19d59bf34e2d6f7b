// Stand-in for Tencent GDT's ad SDK (com.qq.e): interstitial callbacks.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {

    void onADReceive();

    void onVideoCached();

    void onRenderSuccess();

    void onRenderFail();

    void onADExposure();

    void onADClosed();

    void onADLeftApplication();

    void onNoAD(AdError error);

    void onADClicked();

    void onADOpened();
}
