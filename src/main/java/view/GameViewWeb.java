/*
 * Runs the H5 game in a JjWebView. Each initView destroys any earlier web view, builds a new one,
 * exposes the bridge to its pages as egretExternalInterface, makes it the bridge's target and only
 * then loads the game URL.
 */
package view;

import main.MainActivity;

import utils.Constants;
import utils.EgretExternalInterface;

import view.web.JjWebView;

/**
 * The H5 game in an X5 web view, loading Constants.getGotoUrl().
 */
public class GameViewWeb extends GameView {
    private JjWebView webView;

    public GameViewWeb(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public boolean initView() {
        if (webView != null) {
            rootLayout.removeView(webView);
            webView.destroy();
        }
        webView = new JjWebView(mainActivity);
        // Alpha goes into the top byte and only the colour's low 24 bits stay: alpha 255 with
        // colour 0x123456 gives 0xFF123456.
        webView.setBackgroundColor((Constants.config.webBgAlpha << 24) | (Constants.config.webBgColor & 0xFFFFFF));
        webView.addJavascriptInterface(mainActivity.egretExternalInterface, EgretExternalInterface.JS_NAME);
        mainActivity.egretExternalInterface.setWebView(webView);
        setGameView(webView);
        webView.loadUrl(Constants.getGotoUrl(true));
        return true;
    }

    @Override
    public void pause() {
        webView.onPause();
    }

    @Override
    public void resume() {
        webView.onResume();
    }
}
