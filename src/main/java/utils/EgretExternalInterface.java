package utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

/**
 * The bridge between the app and the game, both ways: through the Egret player for the native game
 * view, or through the web view for the H5 one.
 * The page calls the app with egretExternalInterface.callback(name, value), and the app calls the
 * page's window.onExternalInterface(name, value).
 */
public class EgretExternalInterface {
    public static final String JS_NAME = "egretExternalInterface";
    public static final String JS_RECEIVER = "onExternalInterface";

    /**
     * Kept so setNativePlayer can register every interface again on each new player.
     */
    private Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<String, INativePlayer.INativeInterface>();
    /**
     * Both directions go through the main looper, whichever thread the call comes from.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private INativePlayer nativePlayer;
    private WebView webView;

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
        if (nativePlayer != null) {
            nativePlayer.setExternalInterface(name, nativeInterface);
        }
    }

    /**
     * Switching to the native player drops the web view; only one target is in use at a time.
     */
    public void setNativePlayer(INativePlayer nativePlayer) {
        this.nativePlayer = nativePlayer;
        this.webView = null;
        for (Map.Entry<String, INativePlayer.INativeInterface> entry : interfaces.entrySet()) {
            nativePlayer.setExternalInterface(entry.getKey(), entry.getValue());
        }
    }

    /**
     * No registering is needed for the web view: callback looks the name up in the map on each
     * call.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
        this.nativePlayer = null;
    }

    public void callExternalInterface(String name, String value) {
        if (nativePlayer != null) {
            nativePlayer.callExternalInterface(name, value);
            return;
        }
        // Captured now, so a later setNativePlayer or setWebView does not change where this call
        // goes.
        final WebView target = webView;
        if (target == null) {
            return;
        }
        // quote turns both strings into escaped JS string literals; the guard skips pages that
        // never defined the receiver.
        final String js = "window." + JS_RECEIVER + " && window." + JS_RECEIVER + "(" + JSONObject.quote(name) + "," + JSONObject.quote(value) + ")";
        // evaluateJavascript must run on the UI thread, while callers may be on any thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                target.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * The page's call into the app; the interface registered under name runs on the UI thread.
     */
    @JavascriptInterface
    public void callback(final String name, final String value) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Looked up when the post runs; a name with no interface is dropped without a
                // message.
                INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
                if (nativeInterface != null) {
                    nativeInterface.callback(value);
                }
            }
        });
    }
}
