// Stand-in for GDT's (Tencent) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.qq.e.ads.rewardvideo;

import adstub.StubAdNetwork;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

// Valid from its cache answer until it is shown.
public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private volatile boolean valid;
    private ServerSideVerificationOptions options;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (StubAdNetwork.isEmpty(posId)) {
            StubAdNetwork.load(() -> listener.onError(new AdError(StubAdNetwork.NO_AD_CODE,
                    StubAdNetwork.BAD_POS_ID_MSG)));
            return;
        }
        StubAdNetwork.load(listener::onADLoad, () -> {
            valid = true;
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return valid;
    }

    // No server to verify with here: the options are kept with the ad.
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void showAD() {
        valid = false;
        StubAdNetwork.playVideo(context, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, () -> {
            listener.onReward(new HashMap<String, Object>());
            listener.onVideoComplete();
        }, listener::onADClose);
    }
}
