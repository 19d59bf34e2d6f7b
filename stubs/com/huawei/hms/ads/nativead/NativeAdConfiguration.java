// Stand-in for Huawei's HMS ads SDK (com.huawei.hms.ads): native ad options.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfiguration;

public class NativeAdConfiguration {

    public interface ChoicesPosition {

        int BOTTOM_RIGHT = 2;
    }

    /**
     * Setters drop their values; Huawei's builder keeps them in the configuration.
     */
    public static final class Builder {

        public Builder setChoicesPosition(int position) {
            return this;
        }

        public Builder setVideoConfiguration(VideoConfiguration configuration) {
            return this;
        }

        public Builder setRequestMultiImages(boolean multiImages) {
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration();
        }
    }
}
