// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): the set-up given to TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
