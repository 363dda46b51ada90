package view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import main.MainActivity;

/**
 * The loading screen over the game; it can go once its minimum time is over and the game is up.
 */
public abstract class PreLoadingView {
    protected MainActivity mainActivity;
    protected View view;
    /**
     * Set on the main handler once minLoadTime has passed.
     */
    public boolean minLoadComplete = false;

    public PreLoadingView(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public abstract void initView(boolean isShowJkg, String ageStr, String bhStr, int ageIcon);

    public void setToTopView() {
        if (view != null) {
            view.bringToFront();
        }
    }

    public boolean canRemove() {
        // False before show and after removeView; removeView needs this to be true.
        return view != null && view.getParent() != null;
    }

    public void removeView() {
        ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }

    /**
     * Shows view over the activity; after minLoadTime the game view is gone to when the game is up.
     */
    protected void show(View view, long minLoadTime) {
        this.view = view;
        mainActivity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mainActivity.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                minLoadComplete = true;
                // Only marks the minimum time as over; whether the game is up is decided by
                // goToGameView.
                mainActivity.goToGameView();
            }
        }, minLoadTime);
    }
}
