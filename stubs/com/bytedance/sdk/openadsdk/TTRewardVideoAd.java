// Stand-in for Pangle's (ByteDance) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.bytedance.sdk.openadsdk;

import adstub.StubAdNetwork;

import android.app.Activity;

public class TTRewardVideoAd {
    private volatile RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // Never a download.
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        StubAdNetwork.playVideo(activity, () -> {
            if (listener != null) {
                listener.onAdShow();
            }
        }, () -> {
            if (listener != null) {
                listener.onVideoComplete();
                // The reward amount 1 and the empty reward name are fixed here, and onSkippedVideo
                // is never called; the real SDK reports the slot's configured reward.
                listener.onRewardVerify(true, 1, "", 0, "");
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }
}
