// Stand-in for Huawei's HMS ads SDK (com.huawei.hms.ads): dislike callback of a native ad.
package com.huawei.hms.ads.nativead;

public interface DislikeAdListener {

    void onAdDisliked();
}
