// Stand-in for Kuaishou's ad SDK class of this name: no ad network here; answers like a network with fill.
package com.kwad.sdk.api;

import adstub.StubAdNetwork;

import android.app.Activity;

// Enable from its cache answer until it is shown.
public class KsRewardVideoAd {
    private volatile boolean enable;
    private volatile RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onRewardVerify();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onPageDismiss();

        void onAdClicked();
    }

    void cached() {
        enable = true;
    }

    public boolean isAdEnable() {
        return enable;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The config is ignored here, and skip, click, play-error and step-verify calls are never
     * made, which the real SDK can make.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        enable = false;
        StubAdNetwork.playVideo(activity, () -> {
            if (listener != null) {
                listener.onVideoPlayStart();
            }
        }, () -> {
            if (listener != null) {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }
        }, () -> {
            if (listener != null) {
                listener.onPageDismiss();
            }
        });
    }
}
