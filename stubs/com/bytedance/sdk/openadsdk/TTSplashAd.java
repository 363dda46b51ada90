// Stand-in for Pangle's (ByteDance) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.bytedance.sdk.openadsdk;

import adstub.StubAdNetwork;

import android.content.Context;
import android.view.View;

// Its splash time (SPLASH_MS) starts when getSplashView() makes the view.
public class TTSplashAd {
    private final Context context;
    private volatile AdInteractionListener listener;
    private View view;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        if (view == null) {
            view = StubAdNetwork.splashView(context, () -> {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdSkip();
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            });
        }
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // Never a download.
    }
}
