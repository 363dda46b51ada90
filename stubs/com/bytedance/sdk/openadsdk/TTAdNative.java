// Stand-in for Pangle's (ByteDance) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.bytedance.sdk.openadsdk;

import adstub.StubAdNetwork;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener, true);
    }

    /**
     * Here the fill is always one ad after the fixed LOAD_MS, whatever ad count the slot asked
     * for; the real SDK answers after a network request and may return no fill.
     */
    private void loadExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener, final boolean interstitial) {
        if (StubAdNetwork.isEmpty(adSlot.codeId)) {
            StubAdNetwork.load(() -> listener.onError(StubAdNetwork.NO_AD_CODE, StubAdNetwork.BAD_POS_ID_MSG));
            return;
        }
        StubAdNetwork.load(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
            ads.add(new TTNativeExpressAd(context, adSlot, interstitial));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        if (StubAdNetwork.isEmpty(adSlot.codeId)) {
            StubAdNetwork.load(() -> listener.onError(StubAdNetwork.NO_AD_CODE, StubAdNetwork.BAD_POS_ID_MSG));
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        StubAdNetwork.load(() -> listener.onRewardVideoAdLoad(ad), () -> {
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    // The fill comes after LOAD_MS, so the timeout never runs out.
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        if (StubAdNetwork.isEmpty(adSlot.codeId)) {
            StubAdNetwork.load(() -> listener.onError(StubAdNetwork.NO_AD_CODE, StubAdNetwork.BAD_POS_ID_MSG));
            return;
        }
        StubAdNetwork.load(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }
}
