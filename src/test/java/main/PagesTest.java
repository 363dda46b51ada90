/*
 * Drives the activity under Robolectric through game bridge calls and the back key to check the
 * in-app page, the pay page and the exit prompt. Each test launches the app and has the game side
 * open a page. It then reads the page's platform WebView through system() to see what it loaded,
 * and answers each confirmation through answer(). The dialog checks go by the latest alert dialog
 * Robolectric recorded, so a test that expects no dialog has to reset that record first.
 */
package main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import view.web.JjWebView;
import view.web.PayWebView;

public class PagesTest extends GameTestBase {

    /**
     * Casts the X5 page's inner view to the platform WebView so Robolectric's shadow can report
     * its last URL, extra headers and WebViewClient; any other view type fails here with
     * ClassCastException.
     */
    static WebView system(com.tencent.smtt.sdk.WebView x5) {
        return (WebView) x5.getView();
    }

    /**
     * Fails unless the latest dialog is showing with exactly this title, then clicks the given
     * DialogInterface button and calls idle() before the caller's checks run.
     */
    static void answer(String title, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void inAppPageOpensOnceAndBackClosesItAskingFirstWhenBackTipIsSet() throws Exception {
        launch(null, null);
        // Counting the children first lets the next check find the page as the view added right
        // after the existing ones.
        int children = activity.rootLayout.getChildCount();
        gameCalls("openUrlByWebView", "{\"url\":\"https://example.com/a\",\"backTip\":\"1\"}");
        JjWebView page = activity.maUtil.otherWebView;
        assertSame(page, activity.rootLayout.getChildAt(children));
        assertEquals("https://example.com/a", shadowOf(system(page)).getLastLoadedUrl());
        // A second open, with another URL and an empty backTip, must reuse the same page and add
        // no view; which URL it then loads is not checked.
        gameCalls("openUrlByWebView", "{\"url\":\"https://example.com/b\",\"backTip\":\"\"}");
        assertSame(page, activity.maUtil.otherWebView);
        assertEquals(children + 1, activity.rootLayout.getChildCount());

        // Though the second open passed an empty backTip, back still asks here, so the page keeps
        // the tip it was first opened with; the negative answer leaves it in rootLayout.
        activity.onBackPressed();
        answer("您确定要返回游戏吗？", DialogInterface.BUTTON_NEGATIVE);
        assertSame(activity.rootLayout, page.getParent());
        activity.onBackPressed();
        // Confirming detaches the page and clears otherWebView, so the next open below starts with
        // no page.
        answer("您确定要返回游戏吗？", DialogInterface.BUTTON_POSITIVE);
        assertNull(page.getParent());
        assertNull(activity.maUtil.otherWebView);

        // Clears the recorded dialogs so the null check below can only see a dialog that this back
        // press shows.
        ShadowAlertDialog.reset();
        gameCalls("openUrlByWebView", "{\"url\":\"https://example.com/b\",\"backTip\":\"\"}");
        page = activity.maUtil.otherWebView;
        assertEquals("https://example.com/b", shadowOf(system(page)).getLastLoadedUrl());
        // With an empty backTip, back closes the page at once, with no dialog.
        activity.onBackPressed();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(page.getParent());
        assertNull(activity.maUtil.otherWebView);
    }

    @Test
    public void payPageLoadsTenpayWithRefererOpensPaymentAppAndBackQuitsIt() throws Exception {
        launch(null, null);
        // The extraHeadersUrl in the H5 config is what the pay page later sends as its Referer
        // header.
        gameCalls("setH5CfgObj", "{\"adCfgs\":[],\"extraHeadersUrl\":\"https://pay.example.com/\"}");
        String url = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1";
        gameCalls("pay_by_h5", "{\"url\":\"" + url + "\"}");
        PayWebView pay = activity.maUtil.payWebView;
        assertSame(activity.rootLayout, pay.getParent());
        assertEquals(url, shadowOf(system(pay)).getLastLoadedUrl());
        assertEquals("https://pay.example.com/", shadowOf(system(pay)).getLastAdditionalHttpHeaders().get("Referer"));

        // Calls the page's WebViewClient directly: an https address stays in the page (false,
        // nothing started), while the weixin: scheme is overridden (true) and handed to the system
        // as an ACTION_VIEW intent.
        android.webkit.WebViewClient client = shadowOf(system(pay)).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(system(pay), "https://wx.tenpay.com/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(system(pay), "weixin://wap/pay?prepayid=1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", intent.getDataString());

        // The pay page asks before closing although no backTip was given; the negative answer
        // keeps it as payWebView.
        activity.onBackPressed();
        answer("您确定要放弃支付吗？", DialogInterface.BUTTON_NEGATIVE);
        assertSame(pay, activity.maUtil.payWebView);
        activity.onBackPressed();
        answer("您确定要放弃支付吗？", DialogInterface.BUTTON_POSITIVE);
        assertNull(pay.getParent());
        assertNull(activity.maUtil.payWebView);

        // After a close, another pay_by_h5 builds a new PayWebView rather than reusing the old
        // one.
        gameCalls("pay_by_h5", "{\"url\":\"https://example.com/pay\"}");
        PayWebView next = activity.maUtil.payWebView;
        assertNotSame(pay, next);
        assertSame(activity.rootLayout, next.getParent());
        assertEquals("https://example.com/pay", shadowOf(system(next)).getLastLoadedUrl());
    }

    @Test
    public void backOnGameAsksThenTellsGameAndFinishes300msLater() throws Exception {
        launch(null, null);
        activity.onBackPressed();
        answer("您确定要退出游戏吗？", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(sentToGame("on_app_exit").isEmpty());
        activity.onBackPressed();
        answer("您确定要退出游戏吗？", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, sentToGame("on_app_exit").size());
        // on_app_exit goes to the game at once, but the finish waits: the activity is still
        // running at 250 ms and finishing by 300 ms.
        idleFor(250);
        assertFalse(activity.isFinishing());
        idleFor(50);
        assertTrue(activity.isFinishing());
    }
}
