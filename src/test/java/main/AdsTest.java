/*
 * Robolectric tests of the ad flow through the game bridge: each test launches the activity, makes
 * the game's calls with gameCalls and checks the app's replies with lastSent and sentToGame, while
 * StubAdNetwork's LOAD_MS, VIDEO_MS and SPLASH_MS set how far idleFor advances. start applies a
 * config after launch; field reads private state by reflection; find and clickClose locate and
 * press a view by its text. The last two tests build AdsUtil directly with null arguments and
 * sample its weighted picks many times, so their bounds are statistical.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads.AdControl;
import ads.AdsUtil;
import ads.qq.QqAdControl;
import ads.tt.UIUtils;

import adstub.StubAdNetwork;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.egreter.ddxy.R;
import com.google.gson.Gson;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;

import config.CfgFromH5Obj;

import java.lang.reflect.Field;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.Util;

public class AdsTest extends GameTestBase {
    // Weights decide every pick here: videos and banners only tt, interstitials and splashes only qq.
    static final String CFG = "{\"adCfgs\":["
            + "{\"platform\":\"tt\",\"appId\":\"5001\",\"appName\":\"game\",\"right\":1,\"bannerRight\":1,"
            + "\"posId\":\"tt_video\",\"bannerPosId\":\"tt_banner\"},"
            + "{\"platform\":\"qq\",\"appId\":\"1101\",\"right\":0,\"interstitialRight\":1,\"splashRight\":1,"
            + "\"posId\":\"qq_video\",\"interstitiaPosId\":\"qq_inter\",\"splashPosId\":\"qq_splash\"}],"
            + "\"orientation\":1,\"preLoadVideoAd\":false,\"minSecNoRepeat\":0}";

    /**
     * Launches with no arguments, then hands over the config the way the game does.
     */
    private void start(String cfg) throws Exception {
        launch(null, null);
        gameCalls("setH5CfgObj", cfg);
    }

    /**
     * Reads a private field declared on AdControl itself; getDeclaredField does not search
     * superclasses, so fields of subclasses or SDK classes need the three-argument form.
     */
    private static Object field(Object target, String name) throws Exception {
        return field(AdControl.class, target, name);
    }

    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void clickClose(Dialog dialog) {
        // find gives null when no view reads "关闭", so a missing close button fails here with a
        // NullPointerException.
        find(dialog.getWindow().getDecorView(), "关闭").performClick();
        idle();
    }

    /**
     * Depth-first in child order; returns the first TextView, buttons included, whose text equals
     * text exactly, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void setH5CfgObjKeepsConfigAndInitialisesListedPlatformsAfterAnEarlyVideoRequestFails() throws Exception {
        // Before any config arrives, a video request is answered with on_apk_video_error carrying
        // the request's curVideoId.
        launch(null, null);
        gameCalls("show_video_ad", "{\"curVideoId\":5}");
        assertEquals(5, lastSent("on_apk_video_error").getInt("curVideoId"));

        // Truncated JSON: Gson's exception text shows in a toast and nothing is stored.
        gameCalls("setH5CfgObj", "{\"adCfgs\":");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("com.google.gson.JsonSyntaxException"));
        assertEquals("", activity.maUtil.getLocalStorage("cfgFromH5Obj"));

        gameCalls("setH5CfgObj", CFG);
        assertEquals(CFG, activity.maUtil.getLocalStorage("cfgFromH5Obj"));
        AdsUtil ads = activity.adsUtil;
        assertEquals("qq", ads.cfgFromH5Obj.adCfgs[1].platform);
        // assertSame shows each control holds the very element of the parsed config; ks is not
        // listed, so its control has no config.
        assertSame(ads.cfgFromH5Obj.adCfgs[0], field(ads.getAdControlByPlatform("tt"), "adCfgObj"));
        assertSame(ads.cfgFromH5Obj.adCfgs[1], field(ads.getAdControlByPlatform("qq"), "adCfgObj"));
        assertNull(field(ads.getAdControlByPlatform("ks"), "adCfgObj"));
        // canStartAd is true once a valid config has been applied.
        assertTrue(ads.canStartAd);
    }

    @Test
    public void videoTellsLoadedThenCloseWithRewardOnlyWhenWatched() throws Exception {
        start(CFG);
        gameCalls("show_video_ad", "{\"curVideoId\":7}");
        idleFor(StubAdNetwork.LOAD_MS);
        // tt is the only platform with a video weight in CFG, so the loaded reply names tt.
        assertEquals("tt", lastSent("on_apk_video_loaded").getString("adPlatType"));
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // Waiting the full VIDEO_MS counts as watched, so the close reports isSuccess 1.
        idleFor(StubAdNetwork.VIDEO_MS);
        clickClose(video);
        JSONObject close = lastSent("on_apk_video_close");
        assertEquals(1, close.getInt("isSuccess"));
        assertEquals(7, close.getInt("curVideoId"));

        Thread.sleep(600); // a request within 500 ms (real time) of the last close is refused
        gameCalls("show_video_ad", "{\"curVideoId\":8}");
        idleFor(StubAdNetwork.LOAD_MS);
        // The second request loads as well: two loaded replies in all.
        assertEquals(2, sentToGame("on_apk_video_loaded").size());
        video = ShadowDialog.getLatestDialog();
        // Closing after half of VIDEO_MS is unwatched: isSuccess 0, and still no error reply.
        idleFor(StubAdNetwork.VIDEO_MS / 2);
        clickClose(video);
        close = lastSent("on_apk_video_close");
        assertEquals(0, close.getInt("isSuccess"));
        assertEquals(8, close.getInt("curVideoId"));
        assertTrue(sentToGame("on_apk_video_error").isEmpty());
    }

    @Test
    public void failingPositionIdAnswersErrorAndNextRequestIsPickedAgain() throws Exception {
        // Removing "tt_video" leaves tt's posId empty, which the stub network fails to load.
        start(CFG.replace("tt_video", ""));
        gameCalls("show_video_ad", "{\"curVideoId\":3}");
        idleFor(StubAdNetwork.LOAD_MS);
        AdControl tt = activity.adsUtil.getAdControlByPlatform("tt");
        ((Timer) field(tt, "timerDelayLoad")).cancel(); // the retry runs on a real timer thread
        JSONObject error = lastSent("on_apk_video_error");
        assertEquals(3, error.getInt("curVideoId"));
        // The error names the platform that failed, not only the request.
        assertEquals("tt", error.getString("platform"));
        assertTrue(sentToGame("on_apk_video_loaded").isEmpty());

        // A posId in the request replaces the config's, so the same tt control now loads and the
        // close reports curVideoId 4.
        gameCalls("show_video_ad", "{\"curVideoId\":4,\"posId\":\"tt_other\"}");
        idleFor(StubAdNetwork.LOAD_MS);
        assertEquals("tt", lastSent("on_apk_video_loaded").getString("adPlatType"));
        clickClose(ShadowDialog.getLatestDialog());
        assertEquals(4, lastSent("on_apk_video_close").getInt("curVideoId"));
    }

    @Test
    public void stoppedRequestLeavesTheLoadingTtVideoForTheNextRequest() throws Exception {
        start(CFG);
        gameCalls("show_video_ad", "{\"curVideoId\":9}");
        AdControl tt = activity.adsUtil.getAdControlByPlatform("tt");
        tt.stopVideoAd(); // as AdsUtil does before its next pick
        // The load finishes after the stop: the stopped request got its single error, yet the
        // video is kept as tt's cache.
        idleFor(StubAdNetwork.LOAD_MS);
        assertEquals(1, sentToGame("on_apk_video_error").size());
        assertTrue(tt.hasVideoCache);

        // The cached video is reported loaded at once, with no idle in between.
        gameCalls("show_video_ad", "{\"curVideoId\":10}");
        assertEquals(1, sentToGame("on_apk_video_loaded").size());
    }

    @Test
    public void qqVideoPlayedAfterItsReloadCarriesTheNewRequestsUserAndData() throws Exception {
        // A qq-only config, so every video comes from QqAdControl.
        start("{\"adCfgs\":[{\"platform\":\"qq\",\"appId\":\"1101\",\"right\":1,\"posId\":\"qq_video\"}],"
                + "\"orientation\":1,\"minSecNoRepeat\":0}");
        // cusData is a JSON string inside the JSON, hence the escaped quotes.
        gameCalls("show_video_ad", "{\"curVideoId\":1,\"userId\":11,\"cusData\":\"{\\\"k\\\":1}\"}");
        idleFor(StubAdNetwork.LOAD_MS);
        clickClose(ShadowDialog.getLatestDialog()); // the app loads the next video at once

        // Sleeps past the 500 ms gap after a close, as in the video test.
        Thread.sleep(600);
        gameCalls("show_video_ad", "{\"curVideoId\":2,\"userId\":22,\"cusData\":\"{\\\"k\\\":2}\"}");
        idleFor(StubAdNetwork.LOAD_MS);
        assertEquals(2, sentToGame("on_apk_video_loaded").size());
        QqAdControl qq = (QqAdControl) activity.adsUtil.getAdControlByPlatform("qq");
        // Reads the verification options of the RewardVideoAD the control holds now; they must
        // carry the second request's userId, as a string, and data, not the first request's.
        Object options = field(RewardVideoAD.class, field(QqAdControl.class, qq, "rewardVideoAD"), "options");
        assertEquals("22", field(ServerSideVerificationOptions.class, options, "userId"));
        assertEquals("{\"k\":2}", field(ServerSideVerificationOptions.class, options, "customData"));
    }

    @Test
    public void bannerAtTopForY0ElseAtBottomAndHideRemovesIt() throws Exception {
        start(CFG);
        ViewGroup root = activity.rootLayout;
        // Banners are counted against the children already on rootLayout, such as the game view.
        int children = root.getChildCount();
        gameCalls("show_banner_ad", "{\"y\":0}");
        idleFor(StubAdNetwork.LOAD_MS);
        assertEquals(children + 1, root.getChildCount());
        View top = root.getChildAt(children);
        // y 0 puts the banner at the top edge.
        assertEquals(0f, top.getY(), 0f);
        assertEquals(1, sentToGame("on_apk_banner_loaded").size());

        gameCalls("show_banner_ad", "{\"y\":1}");
        idleFor(StubAdNetwork.LOAD_MS);
        // A new banner request removes the previous banner before adding its own, so the child
        // count stays the same.
        assertNull(top.getParent());
        assertEquals(children + 1, root.getChildCount());
        View bottom = root.getChildAt(children);
        assertTrue(root.getHeight() > 0);
        // Any other y puts the banner at the bottom, its top 100 dp above rootLayout's bottom edge
        // within half a pixel, so the test expects a banner 100 dp high.
        assertEquals(root.getHeight() - UIUtils.dip2px(activity, 100), bottom.getY(), 0.5f);
        assertEquals(2, sentToGame("on_apk_banner_loaded").size());

        // hide_banner_ad takes an empty argument and removes the banner without any idling.
        gameCalls("hide_banner_ad", "");
        assertNull(bottom.getParent());
        assertEquals(children, root.getChildCount());
    }

    @Test
    public void interstitialIsShownAndReported() throws Exception {
        start(CFG);
        // Only qq has interstitialRight in CFG, so this interstitial is qq's.
        gameCalls("show_interstitial_ad", "");
        idleFor(StubAdNetwork.LOAD_MS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "插屏广告"));
        assertEquals(1, sentToGame("on_apk_interstitial_loaded").size());
    }

    @Test
    public void splashCfgIsStoredAndSplashShowsAtNextStartUntilTheAdEnds() throws Exception {
        start(CFG);
        // The splash config is stored verbatim under splashCfg, which the next launch reads.
        gameCalls("set_splash_cfg", "{\"needShowSplashAd\":1}");
        assertEquals("{\"needShowSplashAd\":1}", activity.maUtil.getLocalStorage("splashCfg"));

        // A second launch: with needShowSplashAd 1 stored, splashView sits in the content frame as
        // splash_container.
        launch(null, null);
        View splash = activity.splashView;
        assertNotNull(splash);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, splash.getParent());
        assertSame(splash, activity.findViewById(R.id.splash_container));
        idleFor(StubAdNetwork.LOAD_MS);
        // After LOAD_MS the ad fills the container with one child; after SPLASH_MS more the splash
        // view is detached and cleared.
        assertEquals(1, activity.mSplashContainer.getChildCount());
        idleFor(StubAdNetwork.SPLASH_MS);
        assertNull(activity.splashView);
        assertNull(splash.getParent());
    }

    /**
     * Counts how many of 1000 video picks land on the named platform's control.
     */
    private static int picks(AdsUtil ads, String platform) {
        int n = 0;
        for (int i = 0; i < 1000; i++) {
            if (ads.getAdControlByAdRight(AdControl.AD_TYPE_VIDEO) == ads.getAdControlByPlatform(platform)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void videoPickAvoidsJustFailedAndUncachedPlatforms() throws Exception {
        // Built with null arguments, so only the picking logic is exercised.
        AdsUtil ads = new AdsUtil(null, null);
        ads.cfgFromH5Obj = new Gson().fromJson("{\"adCfgs\":[{\"platform\":\"tt\",\"right\":1},"
                + "{\"platform\":\"qq\",\"right\":1}]}", CfgFromH5Obj.class);
        // tt failed just now, so it is rarely picked: under 50 of 1000, where an even split gives
        // about 500.
        ads.lastAdErrorPlatform = "tt";
        ads.lastAdErrorTime = System.currentTimeMillis();
        assertTrue(picks(ads, "tt") < 50);
        // 61 s later the failure no longer counts, and tt gets a fair share again, over 300.
        ads.lastAdErrorTime = System.currentTimeMillis() - 61000;
        assertTrue(picks(ads, "tt") > 300);

        // A platform with a cached video is preferred almost always: tt then gets under 5 of 1000.
        ads.getAdControlByPlatform("qq").hasVideoCache = true;
        assertTrue(picks(ads, "tt") < 5);
    }

    @Test
    public void weightedIndexFollowsWeightsAndIsValidWhenAllAreZero() throws Exception {
        int second = 0;
        for (int i = 0; i < 1000; i++) {
            // Among {0, 2, 0, -1} only index 1 has a positive weight, so it is picked every time.
            assertEquals(1, Util.getIndexByRights(new float[]{0, 2, 0, -1}));
            // Weights {1, 3} pick index 1 three times in four, so the sum of picked indexes comes
            // to about 750 of 1000.
            second += Util.getIndexByRights(new float[]{1, 3});
            int index = Util.getIndexByRights(new float[]{0, 0, 0});
            assertTrue(index >= 0 && index < 3);
        }
        // 650 to 850 leaves a wide margin around the expected 750.
        assertTrue(second > 650 && second < 850);

        AdsUtil ads = new AdsUtil(null, null);
        // No platform has a banner weight, yet every pick must still give a control.
        ads.cfgFromH5Obj = new Gson().fromJson("{\"adCfgs\":[{\"platform\":\"tt\"},{\"platform\":\"qq\"}]}",
                CfgFromH5Obj.class);
        for (int i = 0; i < 100; i++) {
            assertNotNull(ads.getAdControlByAdRight(AdControl.AD_TYPE_BANNER));
        }
    }
}
