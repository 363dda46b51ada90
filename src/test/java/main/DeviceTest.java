/*
 * Checks the device-facing calls the game can make through the bridge: local storage, clipboard,
 * vibration, view intents, HTTP requests, sharing with a thumbnail, APK download and install, and
 * opening or fetching another app. Before each test, a local HttpServer on a free port echoes the
 * method, query and body at /echo, serves a PNG at /img/share_icon_3.png and APK bytes for any
 * .apk path, and answers 404 otherwise. It logs every path into asked. install registers fake
 * packages and resolvable intents with Robolectric's package manager so the app can find them.
 * Results are read from started intents, dialogs, saved files and the sent log.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

public class DeviceTest extends GameTestBase {
    /**
     * Body for any path ending in .apk. The download test compares the saved file's content with
     * it.
     */
    static final byte[] APK = "not really an apk".getBytes(StandardCharsets.UTF_8);
    HttpServer server;
    String base;
    /**
     * PNG bytes of a 400 by 200 bitmap, rebuilt before each test.
     */
    byte[] png;
    /**
     * The handler runs on the server's thread rather than the test thread, so the path log is a
     * copy-on-write list.
     */
    final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps a static sCache of its path setup. Clearing it by reflection keeps
        // one test's setup from carrying into the next.
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            asked.add(path);
            // /echo answers "METHOD rawQuery body". A GET with no body gives "GET q=a+b%26c ", and
            // a POST with no query gives "POST null {\"n\":2}".
            byte[] body = path.equals("/echo") ? (x.getRequestMethod() + " " + x.getRequestURI().getRawQuery() + " "
                    + new String(IOUtils.toByteArray(x.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)
                    : path.equals("/img/share_icon_3.png") ? png : path.endsWith(".apk") ? APK : null;
            // A length of -1 sends the 404 with no body.
            x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                x.getResponseBody().write(body);
            }
            x.close();
        });
        server.start();
        // The real port, since binding to port 0 let the system choose a free one.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Registers a fake package with one signature. When opens is given, that intent is also made
     * to resolve to an activity named after the package plus .Main, so the app finds a handler for
     * it.
     */
    private static void install(String name, Intent opens, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = new Signature[]{signature};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (opens != null) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = name;
            resolve.activityInfo.name = name + ".Main";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(opens, resolve);
        }
    }

    /**
     * Every answer sent under get_local_storage_fromApk, oldest first, so the i-th read in a test
     * sits at index i.
     */
    private List<String> fromApk() {
        return sentToGame("get_local_storage_fromApk");
    }

    @Test
    public void localStorageKeepsValuesAndAddsThePhoneToLoginData() throws Exception {
        launch(null, null);
        gameCalls("set_local_storage", "{\"key\":\"best\",\"value\":\"42\"}");
        gameCalls("get_local_storage", "best");
        assertEquals("42", fromApk().get(0));
        gameCalls("remove_local_storage", "best");
        gameCalls("get_local_storage", "best");
        // A removed key is expected to read back as an empty string.
        assertEquals("", fromApk().get(1));

        gameCalls("set_local_storage", "{\"key\":\"user_loginData\",\"value\":\"{\\\"id\\\":5}\"}");
        gameCalls("get_local_storage", "user_loginData");
        assertEquals("{\"id\":5}", fromApk().get(2));
        // Once the phone reports a line number, reads of both user_loginData and other_loginData
        // are expected to gain a phone field.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
        gameCalls("get_local_storage", "user_loginData");
        assertEquals("{\"id\":5,\"phone\":\"13800138000\"}", fromApk().get(3));
        gameCalls("get_local_storage", "other_loginData");
        // other_loginData was never set, so the expected answer is an object holding only phone.
        assertEquals("{\"phone\":\"13800138000\"}", fromApk().get(4));
    }

    @Test
    public void copyToClipboardFillsTheClipboardAndAnswersSuccess() throws Exception {
        launch(null, null);
        gameCalls("copy_to_clipboard", "{\"data\":\"invite-77\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The answer echoes the copied text along with isSuccess.
        JSONObject answer = lastSent("on_apk_copy_result");
        assertEquals("invite-77", answer.getString("data"));
        assertTrue(answer.getBoolean("isSuccess"));
    }

    @Test
    public void phoneVibrateVibratesForTheTimeGivenAndNotWithoutOne() throws Exception {
        launch(null, null);
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        gameCalls("phone_vibrate", "");
        // Without a time field nothing vibrates. With time 300, the vibrator runs for 300 ms.
        assertFalse(vibrator.isVibrating());
        gameCalls("phone_vibrate", "{\"time\":300}");
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());
    }

    @Test
    public void qqGroupAndBrowserStartViewIntents() throws Exception {
        launch(null, null);
        gameCalls("add_qq_group", "K123");
        Intent join = shadowOf(activity).getNextStartedActivity();
        // The key K123 goes into an http link, and the whole link is URL-encoded as the url
        // parameter of the join URI.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DK123",
                join.getDataString());
        // No installed app resolves the view intent yet, so a plain ACTION_VIEW is expected.
        gameCalls("openUrlByBrowser", "https://example.com/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        // Makes that exact view intent resolve to a package. Once one does, the app is expected to
        // wrap the intent in a chooser.
        install("com.browser", view, null);
        gameCalls("openUrlByBrowser", "https://example.com/news");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.com/news", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void httpRequestAnswersWithTheBodyForGetAndPostAndErrWhenItFails() throws Exception {
        launch(null, null);
        // GET data is expected to be form-encoded into the query, with the space as + and & as
        // %26, and an empty body.
        gameCalls("http_request", "{\"url\":\"" + base + "/echo\",\"method\":\"GET\",\"data\":{\"q\":\"a b&c\"},\"requestId\":1}");
        // The request completes off the main thread, so the test waits for the answer count to
        // reach the request's number.
        waitFor(() -> sentToGame("http_request").size() == 1);
        JSONObject get = lastSent("http_request");
        assertEquals(1, get.getInt("requestId"));
        assertEquals("GET", get.getString("method"));
        assertEquals("GET q=a+b%26c ", get.getString("data"));
        assertFalse(get.has("err"));

        gameCalls("http_request", "{\"url\":\"" + base + "/echo\",\"method\":\"POST\",\"data\":{\"n\":2},\"requestId\":2}");
        waitFor(() -> sentToGame("http_request").size() == 2);
        JSONObject post = lastSent("http_request");
        assertEquals(2, post.getInt("requestId"));
        // POST sends the data as a JSON body with no query, so the echo shows null for the raw
        // query.
        assertEquals("POST null {\"n\":2}", post.getString("data"));

        // /missing answers 404. The reply is expected to keep requestId and carry err instead of
        // data.
        gameCalls("http_request", "{\"url\":\"" + base + "/missing\",\"method\":\"GET\",\"data\":{},\"requestId\":3}");
        waitFor(() -> sentToGame("http_request").size() == 3);
        JSONObject failed = lastSent("http_request");
        assertEquals(3, failed.getInt("requestId"));
        assertTrue(failed.has("err"));
        assertFalse(failed.has("data"));
    }

    @Test
    public void shareToWxSendsWeChatAWebPageWithTheIconAsThumbnail() throws Exception {
        // The fake com.tencent.mm package is installed with the signature string held in the SDK's
        // WX_APP_SIGNATURE constant, read by reflection.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        install("com.tencent.mm", null, new Signature((String) field.get(null)));
        launch(null, null);
        // shareImgDirUrl points at the local server, where shareIconIndex 3 maps to
        // share_icon_3.png.
        gameCalls("setH5CfgObj", "{\"adCfgs\":[],\"wxAppId\":\"wx0123\",\"shareImgDirUrl\":\"" + base + "/img/\"}");
        // Runs flag 1, then flag 0, and expects each value as the request's scene.
        for (int flag = 1; flag >= 0; flag--) {
            gameCalls("shareToWx", "{\"title\":\"Come\",\"desc\":\"Play\",\"url\":\"https://g.example/s\",\"shareIconIndex\":3,\"flag\":" + flag + "}");
            // The icon is fetched off the main thread, so the test waits until an intent has been
            // started.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent toWx = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", toWx.getComponent().getClassName());
            Bundle extras = toWx.getExtras();
            assertEquals("Come", extras.getString("_wxobject_title"));
            assertEquals("Play", extras.getString("_wxobject_description"));
            assertEquals("https://g.example/s", extras.getString("_wxwebpageobject_webpageUrl"));
            assertEquals(flag, extras.getInt("_wxapi_sendmessagetowx_req_scene"));
            byte[] thumb = extras.getByteArray("_wxobject_thumbdata");
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            // The 400 by 200 icon is expected as a 120 by 60 thumbnail, keeping its 2:1 ratio.
            assertEquals(120, bitmap.getWidth());
            assertEquals(60, bitmap.getHeight());
        }
        // Both shares together make only two requests to the server, and the first is for the
        // icon.
        assertEquals(2, asked.size());
        assertEquals("/img/share_icon_3.png", asked.get(0));
    }

    @Test
    public void downloadByIntentDownloadsTheApkAndStartsItsInstall() throws Exception {
        launch(null, null);
        // The URL carries a query, yet the saved file is expected to be named from fileName plus
        // .apk.
        gameCalls("downloadByIntent", "{\"url\":\"" + base + "/files/game.apk?v=2\",\"fileName\":\"game\",\"isInstall\":true}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install is the only activity started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install points at the file through a content URI of the app's FileProvider under its
        // download path.
        assertEquals("content://com.egreter.ddxy.fileprovider/download/game.apk", install.getDataString());
        File file = new File(new File(activity.getFilesDir(), "download"), "game.apk");
        // The saved file must hold exactly the bytes the server sent.
        assertEquals(new String(APK), new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void checkCanGoAppOpensTheInstalledAppAfterConfirm() throws Exception {
        launch(null, null);
        // A launcher intent for com.other.game now resolves, so the app can treat the package as
        // launchable.
        install("com.other.game", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game"), null);
        String call = "{\"gameName\":\"Other\",\"packName\":\"com.other.game\",\"downloadUrl\":\"" + base + "/o.apk\"}";
        gameCalls("check_can_go_app", call);
        // Declining the dialog is expected to start nothing and send nothing to the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(sentToGame("on_apk_play_more_game").isEmpty());
        gameCalls("check_can_go_app", call);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm title names the game taken from gameName.
        assertEquals("您确定要打开Other吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming starts the package and reports it as aim, together with the game name.
        assertEquals("com.other.game", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        JSONObject answer = lastSent("on_apk_play_more_game");
        assertEquals("com.other.game", answer.getString("aim"));
        assertEquals("Other", answer.getString("name"));

        // This package is installed but has no launcher intent, so confirming is expected to start
        // nothing.
        install("com.no.launcher", null, null);
        gameCalls("check_can_go_app", "{\"gameName\":\"Tool\",\"packName\":\"com.no.launcher\"}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkCanGoAppGoesToTheAppShopElseDownloads() throws Exception {
        launch(null, null);
        // Only the shop is installed, not the game. The shop link is expected to open straight
        // away with no dialog.
        install("com.shop", null, null);
        gameCalls("check_can_go_app", "{\"gameName\":\"Other\",\"packName\":\"com.other.game\",\"appShopPackName\":\"com.shop\","
                + "\"appShopGoUrl\":\"market://details?id=com.other.game\",\"downloadUrl\":\"" + base + "/o.apk\"}");
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());
        // The shop link from appShopGoUrl is also what gets reported as aim.
        assertEquals("market://details?id=com.other.game", lastSent("on_apk_play_more_game").getString("aim"));

        // The shop package is absent here, so the app is expected to fall back to downloadUrl and
        // report it as aim.
        gameCalls("check_can_go_app", "{\"gameName\":\"Other\",\"packName\":\"com.other.game\",\"appShopPackName\":\"com.none\","
                + "\"appShopGoUrl\":\"market://details?id=com.other.game\",\"downloadUrl\":\"" + base + "/o.apk\"}");
        JSONObject answer = lastSent("on_apk_play_more_game");
        assertEquals(base + "/o.apk", answer.getString("aim"));
        assertEquals("Other", answer.getString("name"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The download is saved as Other.apk, named from gameName rather than the URL's o.apk.
        assertEquals("content://com.egreter.ddxy.fileprovider/download/Other.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
