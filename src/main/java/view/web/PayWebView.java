package view.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import utils.MainActivityUtil;

/**
 * The H5 payment page; a page handing over to a payment app (weixin://, alipays:// ...) opens it.
 */
public class PayWebView extends JjWebView {
    private MainActivityUtil maUtil;

    public PayWebView(final Context context, MainActivityUtil maUtil) {
        super(context);
        this.maUtil = maUtil;
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web pages load here; any other scheme is handed to an app that can open it.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // No app for the scheme: the page stays and the user is told.
                    Toast.makeText(context, "未安装支付应用", Toast.LENGTH_LONG).show();
                }
                // true keeps the web view from trying to load the non-web URL itself.
                return true;
            }
        });
    }

    /**
     * Takes the payment page away; the next pay_by_h5 opens a new one.
     */
    public void quitPay() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
        // Clearing the reference is what lets the next pay_by_h5 create a new page.
        maUtil.payWebView = null;
    }
}
