/*
 * Runs the game in Egret's native player. initView builds a fresh player first and, only when it
 * initialises, removes any previous player's view, points the bridge at the new one and puts its
 * layout under rootLayout's other children; a failed init leaves the old player in place.
 */
package view;

import main.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import utils.Constants;

/**
 * The game in Egret's native player, loading Constants.getGameIndexUrl().
 */
public class GameViewNative extends GameView {
    private EgretNativeAndroid nativeAndroid;

    public GameViewNative(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public boolean initView() {
        EgretNativeAndroid player = new EgretNativeAndroid(mainActivity);
        if (!player.initialize(Constants.getGameIndexUrl())) {
            return false;
        }
        if (nativeAndroid != null) {
            // rootLayout was made by the first successful setGameView, so it exists whenever an
            // earlier player does.
            rootLayout.removeView(nativeAndroid.getRootFrameLayout());
        }
        nativeAndroid = player;
        mainActivity.egretExternalInterface.setNativePlayer(player);
        setGameView(player.getRootFrameLayout());
        return true;
    }

    @Override
    public void pause() {
        nativeAndroid.pause();
    }

    @Override
    public void resume() {
        nativeAndroid.resume();
    }
}
