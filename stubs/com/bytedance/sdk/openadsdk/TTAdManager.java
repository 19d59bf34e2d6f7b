// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): the manager returned by TTAdSdk.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
