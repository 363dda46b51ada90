package ads.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Initialises the Pangle SDK once per process and hands out its ad manager.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    /**
     * Throws a RuntimeException if init has not run yet.
     */
    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please call TTAdManagerHolder.init first.");
        }
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context, String appName, String appId) {
        // Later calls are ignored, so the first appId and appName stay in use.
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(appName)
                    .build());
            // Set only after TTAdSdk.init returns, so an init that throws leaves sInit false and
            // the next call tries again.
            sInit = true;
        }
    }
}
