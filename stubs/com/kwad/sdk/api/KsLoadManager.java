// Stand-in for Kuaishou's ad SDK class of this name: no ad network here; answers like a network with fill.
package com.kwad.sdk.api;

import adstub.StubAdNetwork;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    KsLoadManager() {
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public void loadInterstitialAd(KsScene scene, final InterstitialAdListener listener) {
        if (scene.posId <= 0) {
            StubAdNetwork.load(() -> listener.onError(StubAdNetwork.NO_AD_CODE, StubAdNetwork.BAD_POS_ID_MSG));
            return;
        }
        StubAdNetwork.load(() -> {
            List<KsInterstitialAd> list = new ArrayList<KsInterstitialAd>();
            list.add(new KsInterstitialAd());
            // Fill is certain here: each valid request yields exactly one ad, where a real network
            // can come back with none.
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(list);
        });
    }

    // The ad turns enable with the cache answer, right after the load answer.
    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        if (scene.posId <= 0) {
            StubAdNetwork.load(() -> listener.onError(StubAdNetwork.NO_AD_CODE, StubAdNetwork.BAD_POS_ID_MSG));
            return;
        }
        final KsRewardVideoAd ad = new KsRewardVideoAd();
        StubAdNetwork.load(() -> {
            List<KsRewardVideoAd> list = new ArrayList<KsRewardVideoAd>();
            list.add(ad);
            listener.onRequestResult(1);
            listener.onRewardVideoAdLoad(list);
        }, ad::cached);
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        if (scene.posId <= 0) {
            StubAdNetwork.load(() -> listener.onError(StubAdNetwork.NO_AD_CODE, StubAdNetwork.BAD_POS_ID_MSG));
            return;
        }
        StubAdNetwork.load(() -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }
}
