/*
 * Builds the loading screen in code: a centred vertical column on a dark blue background that
 * takes all touches, holding an optional age badge, the loading text, an optional health notice
 * and two lines from the caller. It hands the column to show with a two-second minimum, after
 * which the base class may move on to the game.
 */
package view;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.MainActivity;

/**
 * A plain loading screen: the age rating, "加载中...", the health notice and the licence line.
 */
public class PreLoadingViewJJ extends PreLoadingView {
    private static final long MIN_LOAD_TIME = 2000;
    private static final String JKG_STR = "抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。";

    public PreLoadingViewJJ(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public void initView(boolean isShowJkg, String ageStr, String bhStr, int ageIcon) {
        LinearLayout layout = new LinearLayout(mainActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(0x1B, 0x2A, 0x49));
        // 挡住下面游戏的点击
        layout.setClickable(true);
        // ageIcon 12 gives a green badge reading "12+"; zero or less leaves the badge out.
        if (ageIcon > 0) {
            addText(layout, ageIcon + "+", 28).setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        }
        addText(layout, "加载中...", 20);
        if (isShowJkg) {
            addText(layout, JKG_STR, 12);
        }
        addText(layout, ageStr, 12);
        addText(layout, bhStr, 12);
        show(layout, MIN_LOAD_TIME);
    }

    private TextView addText(LinearLayout layout, String text, float size) {
        TextView textView = new TextView(mainActivity);
        textView.setText(text);
        textView.setTextSize(size);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(16, 16, 16, 16);
        // Null or empty text adds no row, but the unattached view is still returned, so styling it
        // changes nothing on screen.
        if (text != null && !text.equals("")) {
            layout.addView(textView);
        }
        return textView;
    }
}
