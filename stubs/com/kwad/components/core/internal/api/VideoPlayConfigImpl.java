// Stand-in for Kuaishou's ad SDK (com.kwad): the plain KsVideoPlayConfig.
package com.kwad.components.core.internal.api;

import com.kwad.sdk.api.KsVideoPlayConfig;

public class VideoPlayConfigImpl implements KsVideoPlayConfig {

    @Override
    public void setVideoSoundEnable(boolean enable) {
    }
}
