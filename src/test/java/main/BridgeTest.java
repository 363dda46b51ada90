/*
 * Drives MainActivity through the page bridge and checks what the app sends back to the game. Each
 * test calls launch with an APK config built from CONFIG, plays the game's side with gameCalls,
 * and reads replies from the shared sent log through lastSent and sentToGame. The tests cover four
 * areas: the channel reply to game_create, rebuilding the web view after a JS error, forwarding
 * pause and resume, and the native player view with its fallback to the web view. A local
 * HttpServer serves the version check, and its status can be switched to force the retry dialog.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import utils.Constants;
import view.GameViewNative;
import view.GameViewWeb;

/** The bridge both ways, game_create, @onJSError, pause/resume, the native view and the version check. */
public class BridgeTest extends GameTestBase {
    /**
     * Format template with four holes: gameViewType as %d, then gameIndexUrl, gVersionUrl and
     * getResVersionUrl as %s, which take already-quoted JSON strings or the bare word null.
     * ttSubChannels and ttSubChannelMjGameIndexs are parallel arrays, so the tests expect the
     * comment sub2 to pair with 7.
     */
    private static final String CONFIG = "{\"gameViewType\":%d,\"channelId\":9,\"mjGameIndex\":3,\"gotoUrl\":\"http://localhost/a\","
            + "\"gotoUrlQa\":\"http://localhost/b\",\"gameIndexUrl\":%s,\"gVersionUrl\":%s,\"getResVersionUrl\":%s,\"gVersionQa\":2,"
            + "\"ttSubChannels\":[\"sub1\",\"sub2\"],\"ttSubChannelMjGameIndexs\":[5,7]}";

    /**
     * For example, config(2, "", null, null) yields gameViewType 2, gameIndexUrl "" and JSON nulls
     * for both version URLs.
     */
    private static String config(int gameViewType, String gameIndexUrl, String gVersionUrl, String resVersionUrl) {
        return String.format(CONFIG, gameViewType, quote(gameIndexUrl), quote(gVersionUrl), quote(resVersionUrl));
    }

    private static String quote(String value) {
        // A null value becomes the unquoted word null, so the JSON holds a real null rather than
        // the string "null". Other values are quoted and escaped by JSONObject.quote.
        return value == null ? "null" : JSONObject.quote(value);
    }

    @Test
    public void gameCreateSendsChannelAndMjGameIndexOfTheApkSubChannelThenApkInfo() throws Exception {
        // sub2 is the second entry of ttSubChannels, so the expected mjGameIndex is the second
        // entry of ttSubChannelMjGameIndexs, 7, not the top-level 3.
        launch(config(2, "", null, null), "sub2");
        gameCalls("game_create", "");
        JSONObject channel = lastSent("set_channel_id");
        assertEquals(9, channel.getInt("channelId"));
        assertEquals(7, channel.getInt("mjGameIndex"));
        JSONObject apkInfo = lastSent("setApkInfo");
        assertEquals("1.0", apkInfo.getString("apkVersionName"));
        assertEquals("15", apkInfo.getString("osVersion"));

        // sent is static and spans launches, so clearing it means the assertion below can only
        // match a reply from the second launch.
        sent.clear();
        // A comment that isn't among ttSubChannels is expected to fall back to the top-level
        // mjGameIndex 3.
        launch(config(2, "", null, null), "other");
        gameCalls("game_create", "");
        assertEquals(3, lastSent("set_channel_id").getInt("mjGameIndex"));
    }

    @Test
    public void jsErrorSetsTheGameViewUpAgainAndPauseResumeReachIt() throws Exception {
        launch(null, null);
        WebView first = gameWebView();
        // An empty error text is expected to keep the same WebView, while a non-empty one replaces
        // it.
        gameCalls("@onJSError", "{\"error\":\"\"}");
        assertSame(first, gameWebView());
        gameCalls("@onJSError", "{\"error\":\"TypeError\"}");
        WebView second = gameWebView();
        assertNotSame(first, second);
        // The replaced view must be destroyed and removed, leaving exactly one child in
        // rootLayout.
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertEquals(1, activity.rootLayout.getChildCount());

        gameCalls("game_create", "");
        // Exactly one reply shows the call is handled once through the new view, not once per view
        // ever created.
        assertEquals(1, sentToGame("set_channel_id").size());
        // Pause and resume on the controller are expected to reach the replacement view.
        controller.pause();
        assertTrue(shadowOf(second).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(second).wasOnResumeCalled());
    }

    @Test
    public void nativeViewPassesCallsThroughThePlayerAndFallsBackToWebWithoutIndexUrl() throws Exception {
        // gameViewType 1 with a non-empty gameIndexUrl selects GameViewNative.
        launch(config(1, "http://localhost/index.json", null, null), null);
        assertTrue(activity.gameView instanceof GameViewNative);
        // The player is held in a private field, read by reflection so the test can drive it
        // directly.
        Field field = GameViewNative.class.getDeclaredField("nativeAndroid");
        field.setAccessible(true);
        EgretNativeAndroid player = (EgretNativeAndroid) field.get(activity.gameView);
        assertSame(player.getRootFrameLayout(), activity.rootLayout.getChildAt(0));
        List<String> received = new ArrayList<>();
        // Replies under set_channel_id are caught by this player callback instead of the web view
        // log.
        player.addCallback("set_channel_id", received::add);
        player.call("game_create", "");
        idle();
        assertEquals(9, new JSONObject(received.get(0)).getInt("channelId"));
        controller.pause();
        assertTrue(player.paused);

        // The same view type with an empty gameIndexUrl is expected to fall back to GameViewWeb.
        launch(config(1, "", null, null), null);
        assertTrue(activity.gameView instanceof GameViewWeb);
    }

    @Test
    public void versionCheckPicksTheGameUrlAndRetriesAfterFailing() throws Exception {
        // The handler reads this on every request, so the test can switch the /gv status between
        // launches.
        AtomicInteger gVersionStatus = new AtomicInteger(200);
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // /res always answers resVersion 12 with 200, and every other path answers gVersion 1
            // with the switchable status. Each request's query is logged.
            boolean res = exchange.getRequestURI().getPath().equals("/res");
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = (res ? "{\"data\":{\"resVersion\":12}}" : "{\"gVersion\":1}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(res ? 200 : gVersionStatus.get(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            launch(config(2, "", base + "/gv", base + "/res"), null);
            // The version responses are handled off the main thread, so waitFor keeps running the
            // looper until the view exists.
            waitFor(() -> activity.gameView != null);
            assertEquals(12, Constants.resVersion);
            // Some request is expected to carry the fetched resVersion as v=12.0.
            assertTrue(queries.contains("v=12.0"));
            assertTrue(shadowOf(gameWebView()).getLastLoadedUrl().startsWith("http://localhost/b?v="));

            // With /gv failing, the expected outcome is a dialog and no game view.
            gVersionStatus.set(500);
            launch(config(2, "", base + "/gv", base + "/res"), null);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertNull(activity.gameView);
            // The status is restored before the positive button is pressed, so the retry succeeds
            // and builds the view.
            gVersionStatus.set(200);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> activity.gameView != null);
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            server.stop(0);
        }
    }
}
