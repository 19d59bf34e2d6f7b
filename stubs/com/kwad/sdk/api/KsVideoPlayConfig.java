// Stand-in for Kuaishou's ad SDK (com.kwad): playback options of full-screen video ads.
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {

    void setVideoSoundEnable(boolean enable);
}
