// Stand-in for GDT's (Tencent) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.qq.e.ads.banner2;

import adstub.StubAdNetwork;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

// Wraps its content in height, so it is a banner strip wherever it is added.
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private volatile boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setRefresh(int seconds) {
        // One placeholder, nothing to refresh.
    }

    // Exposure only counts while the view is attached to a parent.
    public void loadAD() {
        StubAdNetwork.load(() -> {
            if (destroyed) {
                return;
            }
            if (StubAdNetwork.isEmpty(posId)) {
                listener.onNoAD(new AdError(StubAdNetwork.NO_AD_CODE, StubAdNetwork.BAD_POS_ID_MSG));
                return;
            }
            removeAllViews();
            addView(StubAdNetwork.bannerView(getContext()));
            listener.onADReceive();
            StubAdNetwork.post(() -> {
                if (!destroyed && getParent() != null) {
                    listener.onADExposure();
                }
            });
        });
    }

    public void destroy() {
        destroyed = true;
        StubAdNetwork.post(this::removeAllViews);
    }
}
