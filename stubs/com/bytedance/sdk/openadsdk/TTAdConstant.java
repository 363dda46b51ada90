// Stand-in for Pangle's (ByteDance) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    // What every ad here reports: a landing page, never a download.
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private TTAdConstant() {
    }

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
