// Stand-in for GDT's (Tencent) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.qq.e.ads.splash;

import adstub.StubAdNetwork;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    // The fill comes after LOAD_MS, so fetchDelay never runs out.
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    // Skip and the end of SPLASH_MS both dismiss it.
    public void fetchAndShowIn(final ViewGroup container) {
        StubAdNetwork.load(() -> {
            if (StubAdNetwork.isEmpty(posId)) {
                listener.onNoAD(new AdError(StubAdNetwork.NO_AD_CODE, StubAdNetwork.BAD_POS_ID_MSG));
                return;
            }
            if (container == null) {
                listener.onNoAD(new AdError(StubAdNetwork.NO_AD_CODE, "no container to show in"));
                return;
            }
            // This stub never calls onADTick, unlike GDT's SplashAD, which reports the countdown
            // through it while showing.
            container.addView(StubAdNetwork.splashView(context, () -> {
                listener.onADPresent();
                listener.onADExposure();
            }, listener::onADDismissed, listener::onADDismissed), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADLoaded(System.currentTimeMillis() + 60 * 60 * 1000L);
        });
    }
}
