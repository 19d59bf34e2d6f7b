// Stand-in for Kuaishou's ad SDK (com.kwad): video options of feed ads.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    public static class Builder {

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
