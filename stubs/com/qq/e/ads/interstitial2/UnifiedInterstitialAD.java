// Stand-in for GDT's (Tencent) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.qq.e.ads.interstitial2;

import adstub.StubAdNetwork;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private volatile boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StubAdNetwork.load(() -> {
            if (destroyed) {
                return;
            }
            if (StubAdNetwork.isEmpty(posId)) {
                listener.onNoAD(new AdError(StubAdNetwork.NO_AD_CODE, StubAdNetwork.BAD_POS_ID_MSG));
            } else {
                listener.onADReceive();
            }
        });
    }

    /**
     * The real SDK reports clicks through onADClicked and onADLeftApplication, but this stub never
     * calls either.
     */
    public void show() {
        StubAdNetwork.showInterstitial(activity, null, () -> {
            if (!destroyed) {
                listener.onADOpened();
                listener.onADExposure();
            }
        }, () -> {
            if (!destroyed) {
                listener.onADClosed();
            }
        });
    }

    // No bidding here, so no price.
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public void destroy() {
        destroyed = true;
    }
}
