// Stand-in for Huawei's HMS ads SDK (com.huawei.hms.ads): ad callbacks; callers override what they need.
package com.huawei.hms.ads;

public class AdListener {

    public void onAdFailed(int errorCode) {
    }
}
