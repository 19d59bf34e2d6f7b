// Stand-in for Tencent GDT's ad SDK (com.qq.e): splash ad callbacks.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADClicked();

    void onADDismissed();

    void onADPresent();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);

    void onNoAD(AdError error);
}
