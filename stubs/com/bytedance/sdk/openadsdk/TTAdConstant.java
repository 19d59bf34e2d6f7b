// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    int INTERACTION_TYPE_DOWNLOAD = 4;
}
