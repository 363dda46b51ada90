// Stand-in for Pangle's (ByteDance) ad SDK class of this name: no ad network here; answers like a network with fill.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private TTAdConfig() {
    }

    // Nothing here reads the app id or name, so they are taken and dropped.
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
