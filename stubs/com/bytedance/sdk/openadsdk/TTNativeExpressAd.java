// Stand-in for Pangle's (ByteDance) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.bytedance.sdk.openadsdk;

import adstub.StubAdNetwork;

import android.app.Activity;
import android.content.Context;
import android.view.View;

// A banner or an interstitial; render() makes its placeholder view.
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot adSlot;
    private final boolean interstitial;
    private ExpressAdInteractionListener listener;
    private View view;
    private volatile boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot adSlot, boolean interstitial) {
        this.context = context;
        this.adSlot = adSlot;
        this.interstitial = interstitial;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        // Nobody dislikes a placeholder.
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // Never a download.
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setSlideIntervalTime(int intervalTime) {
        // One ad only, nothing to rotate.
    }

    // A banner is shown (onAdShow) once the caller attached the rendered view.
    public void render() {
        StubAdNetwork.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (interstitial) {
                view = StubAdNetwork.placeholder(context, StubAdNetwork.COLOR_INTERSTITIAL, "插屏广告");
            } else {
                // The express banner takes the height it was asked for.
                view = StubAdNetwork.bannerView(context);
                view.getLayoutParams().height = StubAdNetwork.dp(context, adSlot.expressHeight);
            }
            listener.onRenderSuccess(view, adSlot.expressWidth, adSlot.expressHeight);
            if (!interstitial) {
                StubAdNetwork.post(() -> {
                    if (!destroyed && view.getParent() != null) {
                        listener.onAdShow(view, getInteractionType());
                    }
                });
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        StubAdNetwork.showInterstitial(activity, view, () -> {
            if (!destroyed && listener != null) {
                listener.onAdShow(view, getInteractionType());
            }
        }, () -> {
            // The express listener has no close callback.
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
