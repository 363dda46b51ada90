/*
 * Checks app-wide services under Robolectric: login data answered to the game, GDT action reports,
 * the more-games page and the crash handler. Each test launches the activity and plays game bridge
 * calls. It then reads what was sent back to the game, or what was recorded in GDTAction.reports.
 * previousHandler installs a default uncaught-exception handler so the crash test can see that the
 * app's CrashHandler passes the exception on; handedOn holds what reached that handler.
 */
package main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.qq.gdt.action.GDTAction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import utils.CrashHandler;

public class PlatformTest extends GameTestBase {
    static Throwable handedOn;

    // Set before the tests' Application starts, so the app's crash handler finds it as the one before.
    @BeforeClass
    public static void previousHandler() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn = e);
    }

    @Test
    public void gameCreateLogsInAndLoginDataIsAnsweredOnlyOnceLoggedIn() throws Exception {
        launch(null, null);
        // Before game_create there is no login, so asking for login data sends nothing.
        gameCalls("on_get_apk_login_data", "");
        assertTrue(sentToGame("on_apk_login").isEmpty());
        // game_create logs in and sends on_apk_login by itself, without a second request.
        gameCalls("game_create", "");
        JSONObject login = lastSent("on_apk_login");
        assertEquals(activity.platformUtil.loginData.loginData, login.getString("loginData"));
        assertFalse(login.getString("loginData").isEmpty());
        assertNotNull(new JSONObject(login.getString("userData")).getString("userId"));
        // Once logged in, the same request is answered again with the same loginData and userData,
        // which makes the second on_apk_login.
        gameCalls("on_get_apk_login_data", "");
        assertEquals(2, sentToGame("on_apk_login").size());
        JSONObject again = lastSent("on_apk_login");
        assertEquals(login.getString("loginData"), again.getString("loginData"));
        assertEquals(login.getString("userData"), again.getString("userData"));
    }

    @Test
    public void actionsAndStatisticsAreReportedWithChannelOnlyWhenConfigHasActionIds() throws Exception {
        // Reads the shipped config and adds the two GDT keys to it; the second launch below passes
        // no config and is expected to report nothing.
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")), StandardCharsets.UTF_8);
        JSONObject withIds = new JSONObject(config).put("gdtUserActionSetId", "1110").put("gdtAppSecretKey", "key");
        GDTAction.reports.clear();
        launch(withIds.toString(), null);
        // START_APP is not sent at gameInited but is sent within 2000 ms of it, with channel 1
        // since setChannelId has not been called yet.
        gameCalls("gameInited", "");
        assertTrue(GDTAction.reports.isEmpty());
        idleFor(2000);
        assertEquals(1, GDTAction.reports.size());
        JSONObject start = new JSONObject(GDTAction.reports.get(0));
        assertEquals("1110", start.getString("userActionSetId"));
        assertEquals("START_APP", start.getString("actionType"));
        assertEquals(1, start.getJSONObject("actionParam").getInt("channelId"));

        // setChannelId "7" changes the channel added to each later report; for statisticsAddUp the
        // eventName becomes actionType and the contentObj fields go into actionParam.
        gameCalls("setChannelId", "7");
        gameCalls("user_do_action", "{\"type\":\"PURCHASE\",\"value\":6}");
        gameCalls("statisticsAddUp", "{\"eventName\":\"level_up\",\"contentObj\":{\"level\":3}}");
        assertEquals(3, GDTAction.reports.size());
        JSONObject action = new JSONObject(GDTAction.reports.get(1));
        assertEquals("PURCHASE", action.getString("actionType"));
        assertEquals(6, action.getJSONObject("actionParam").getInt("value"));
        assertEquals(7, action.getJSONObject("actionParam").getInt("channelId"));
        JSONObject event = new JSONObject(GDTAction.reports.get(2));
        assertEquals("level_up", event.getString("actionType"));
        assertEquals(3, event.getJSONObject("actionParam").getInt("level"));
        assertEquals(7, event.getJSONObject("actionParam").getInt("channelId"));

        // Pausing and resuming the activity flips GDTAction.foreground; the controller is then
        // torn down so the relaunch below starts afresh.
        controller.pause();
        assertFalse(GDTAction.foreground);
        controller.resume();
        assertTrue(GDTAction.foreground);
        controller.pause().stop().destroy();

        GDTAction.reports.clear();
        launch(null, null);
        gameCalls("gameInited", "");
        idleFor(2000);
        gameCalls("user_do_action", "{\"type\":\"REGISTER\"}");
        gameCalls("statisticsAddUp", "{\"eventName\":\"level_up\",\"contentObj\":{}}");
        assertTrue(GDTAction.reports.isEmpty());
    }

    @Test
    public void showMoreGamesShowsThePlatformsPage() throws Exception {
        launch(null, null);
        gameCalls("show_more_games", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("更多游戏", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void uncaughtExceptionWritesCrashReportThenHandsOn() throws Exception {
        launch(null, null);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // At launch the app replaced the default handler with its CrashHandler singleton.
        assertSame(CrashHandler.getInstance(), handler);
        File dir = activity.getFilesDir();
        handedOn = null;
        RuntimeException crash = new RuntimeException("boom");
        // Called directly on this thread with a new Thread object, so the report is written before
        // the call returns and its frames are this test's.
        handler.uncaughtException(new Thread("worker"), crash);
        File[] logs = dir.listFiles((d, name) -> name.startsWith("crash-") && name.endsWith(".log"));
        // Exactly one crash-*.log is expected in the files dir; it holds the "app: 1.0 (1)"
        // version line, a device line, the exception and its stack frames.
        assertEquals(1, logs.length);
        String report = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("app: 1.0 (1)"));
        assertTrue(report, report.contains("device: "));
        assertTrue(report, report.contains("java.lang.RuntimeException: boom"));
        assertTrue(report, report.contains("at main.PlatformTest.uncaughtException"));
        assertSame(crash, handedOn);
    }
}
