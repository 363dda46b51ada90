// Stand-in for Pangle's (ByteDance) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public void requestPermissionIfNecessary(Context context) {
        // No permission is needed here.
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
