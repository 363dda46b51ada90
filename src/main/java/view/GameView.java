package view;

import android.view.View;
import android.widget.FrameLayout;

import main.MainActivity;

/**
 * The view the game runs in. Its rootLayout becomes MainActivity.rootLayout, where banners and pages
 * are added over the game.
 */
public abstract class GameView {
    protected MainActivity mainActivity;
    protected FrameLayout rootLayout;

    public GameView(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Sets the game up (again); true when it is up.
     */
    public abstract boolean initView();

    public abstract void pause();

    public abstract void resume();

    /**
     * Puts the game's view under everything on rootLayout; the first time, shows rootLayout and
     * registers the app's interfaces with the game.
     */
    protected void setGameView(View view) {
        // Only the first call creates rootLayout; when initView runs again it is reused.
        if (rootLayout == null) {
            rootLayout = new FrameLayout(mainActivity);
            mainActivity.addContentView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mainActivity.rootLayout = rootLayout;
            // Runs once, after the activity's rootLayout is set.
            mainActivity.setExternalInterfaces();
        }
        // Index 0 puts the game beneath banners and pages already on rootLayout.
        rootLayout.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
