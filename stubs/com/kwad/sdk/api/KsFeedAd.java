// Stand-in for Kuaishou's ad SDK (com.kwad): a loaded feed ad (never handed out).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsFeedAd {

    interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    void setAdInteractionListener(AdInteractionListener listener);

    View getFeedView(Context context);

    void setVideoPlayConfig(KsAdVideoPlayConfig config);
}
