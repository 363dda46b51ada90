// Stand-in for Kuaishou's ad SDK class of this name: no ad network here; answers like a network with fill.
package com.kwad.sdk.api;

import adstub.StubAdNetwork;

import android.content.Context;
import android.view.View;

// Its splash time (SPLASH_MS) starts when getView() makes the view.
public class KsSplashScreenAd {
    KsSplashScreenAd() {
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return StubAdNetwork.splashView(context, listener::onAdShowStart, listener::onSkippedAd, listener::onAdShowEnd);
    }
}
