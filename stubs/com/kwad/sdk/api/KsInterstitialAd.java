// Stand-in for Kuaishou's ad SDK class of this name: no ad network here; answers like a network with fill.
package com.kwad.sdk.api;

import adstub.StubAdNetwork;

import android.app.Activity;

public class KsInterstitialAd {
    private volatile AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The config is ignored here, and clicks, skips, video play errors and play end are never
     * reported, as the real SDK reports them.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        StubAdNetwork.showInterstitial(activity, null, () -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoPlayStart();
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClosed();
                listener.onPageDismiss();
            }
        });
    }
}
