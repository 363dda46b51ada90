// Stand-in for Kuaishou's ad SDK class of this name: no ad network here; answers like a network with fill.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig config) {
        // Nothing to set up without a network.
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
