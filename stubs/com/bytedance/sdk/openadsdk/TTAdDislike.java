// Stand-in for Pangle's (ByteDance) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
