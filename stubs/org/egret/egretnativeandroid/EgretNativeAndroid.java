// Stand-in for Egret's native player (an engine, not rebuilt here): it shows a plain stage and passes
// named calls between the app and the game's side, which is played through addCallback and call.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid implements INativePlayer {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, INativeInterface> appInterfaces = new HashMap<String, INativeInterface>();
    private final Map<String, INativeInterface> gameCallbacks = new HashMap<String, INativeInterface>();
    private FrameLayout rootLayout;
    public boolean paused = false;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** Starts the game at gameUrl; false when there is no game to start. */
    public boolean initialize(String gameUrl) {
        if (gameUrl == null || gameUrl.equals("")) {
            return false;
        }
        rootLayout = new FrameLayout(context);
        TextView stage = new TextView(context);
        stage.setText("Egret: " + gameUrl);
        stage.setTextColor(Color.WHITE);
        stage.setGravity(Gravity.CENTER);
        stage.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        rootLayout.addView(stage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativeInterface nativeInterface) {
        appInterfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String value) {
        deliver(gameCallbacks, name, value);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** The game's side: registers a callback the app reaches with callExternalInterface. */
    public void addCallback(String name, INativeInterface callback) {
        gameCallbacks.put(name, callback);
    }

    /** The game's side: calls the app's interface registered under this name. */
    public void call(String name, String value) {
        deliver(appInterfaces, name, value);
    }

    private void deliver(final Map<String, INativeInterface> targets, final String name, final String value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                INativeInterface target = targets.get(name);
                if (target != null) {
                    target.callback(value);
                }
            }
        });
    }
}
