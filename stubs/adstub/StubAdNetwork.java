// Shared by the stand-ins for the Pangle, GDT and Kuaishou ad SDKs: no ad network here, so they
// answer like a network with fill, on the main looper, after the fixed delays below.
package adstub;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

public final class StubAdNetwork {
    public static final long LOAD_MS = 200;
    public static final long VIDEO_MS = 3000;
    public static final long SPLASH_MS = 3000;

    public static final int NO_AD_CODE = 4001;
    public static final String BAD_POS_ID_MSG = "invalid position id";

    public static final int COLOR_VIDEO = 0xFF1A237E;
    public static final int COLOR_INTERSTITIAL = 0xFF1B5E20;
    public static final int COLOR_BANNER = 0xFFE65100;
    public static final int COLOR_SPLASH = 0xFF4A148C;
    public static final int BANNER_DP = 50;

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private static Handler handler;

    private StubAdNetwork() {
    }

    private static synchronized Handler main() {
        // Made again if the main looper was replaced (a new test sandbox).
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable r) {
        main().post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        main().postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        main().removeCallbacks(r);
    }

    public static void load(Runnable loaded) {
        postDelayed(loaded, LOAD_MS);
    }

    // The cache answer is posted right after the load answer has run.
    public static void load(final Runnable loaded, final Runnable cached) {
        postDelayed(() -> {
            loaded.run();
            post(cached);
        }, LOAD_MS);
    }

    public static boolean isEmpty(String posId) {
        return posId == null || posId.equals("");
    }

    public static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static TextView placeholder(Context context, int color, String label) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        view.setText(label);
        return view;
    }

    public static View bannerView(Context context) {
        View view = placeholder(context, COLOR_BANNER, "横幅广告");
        view.setLayoutParams(new ViewGroup.LayoutParams(MATCH, dp(context, BANNER_DP)));
        return view;
    }

    // Ends once: after SPLASH_MS with onTimeOver, or earlier with onSkip from its "跳过" button.
    // onShow is posted and only given if the caller attached the view by then.
    public static View splashView(Context context, final Runnable onShow, final Runnable onSkip,
                                  final Runnable onTimeOver) {
        final FrameLayout view = new FrameLayout(context);
        view.addView(placeholder(context, COLOR_SPLASH, "开屏广告"), new FrameLayout.LayoutParams(MATCH, MATCH));
        Button skip = new Button(context);
        skip.setText("跳过");
        view.addView(skip, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));

        final AtomicBoolean ended = new AtomicBoolean(false);
        final Runnable timeOver = () -> {
            if (ended.compareAndSet(false, true)) {
                onTimeOver.run();
            }
        };
        skip.setOnClickListener(v -> {
            if (ended.compareAndSet(false, true)) {
                cancel(timeOver);
                onSkip.run();
            }
        });
        post(() -> {
            if (!ended.get() && view.getParent() != null) {
                onShow.run();
            }
        });
        postDelayed(timeOver, SPLASH_MS);
        return view;
    }

    // Must run on the main thread. Only the "关闭" button closes it: dismiss, then onClose.
    public static Dialog showDialog(Context context, boolean fullScreen, View content, final Runnable onClose) {
        final Dialog dialog = fullScreen
                ? new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                : new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        layout.addView(content, fullScreen
                ? new LinearLayout.LayoutParams(MATCH, 0, 1)
                : new LinearLayout.LayoutParams(MATCH, dp(context, 300)));
        Button close = new Button(context);
        close.setText("关闭");
        layout.addView(close, new LinearLayout.LayoutParams(MATCH, WRAP));
        close.setOnClickListener(v -> {
            dialog.dismiss();
            onClose.run();
        });

        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    // Full-screen reward video: onShow at show, onComplete after VIDEO_MS of play, onClose on "关闭"
    // (which cancels a pending onComplete).
    public static void playVideo(final Context context, final Runnable onShow, final Runnable onComplete,
                                 final Runnable onClose) {
        post(() -> {
            showDialog(context, true, placeholder(context, COLOR_VIDEO, "激励视频广告"), () -> {
                cancel(onComplete);
                onClose.run();
            });
            onShow.run();
            postDelayed(onComplete, VIDEO_MS);
        });
    }

    // Interstitial dialog around content, or around an "插屏广告" placeholder when content is null.
    public static void showInterstitial(final Context context, final View content, final Runnable onShow,
                                        final Runnable onClose) {
        post(() -> {
            View view = content != null ? content : placeholder(context, COLOR_INTERSTITIAL, "插屏广告");
            showDialog(context, false, view, onClose);
            onShow.run();
        });
    }
}
