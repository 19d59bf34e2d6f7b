// Stand-in for Huawei's HMS ads SDK (com.huawei.hms.ads): video options of native ads.
package com.huawei.hms.ads;

public class VideoConfiguration {

    public static class Builder {

        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration();
        }
    }
}
