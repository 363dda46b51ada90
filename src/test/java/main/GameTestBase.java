/*
 * Base for the activity tests: it launches MainActivity from a generated APK, drives the game's
 * side of the page bridge and logs what the app sends back. A Robolectric shadow replaces
 * WebView.evaluateJavascript, parsing each script aimed at EgretExternalInterface.JS_RECEIVER into
 * a name and value and appending them to the static sent list. That list is cleared before every
 * test. idle, idleFor and waitFor run the main looper, and gameCalls invokes the registered
 * JavaScript interface then idles, so replies posted to the looper are logged before sentToGame or
 * lastSent reads them.
 */
package main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import utils.EgretExternalInterface;

/**
 * Launches the app from an APK it writes, plays the web game's part through the page's bridge, and
 * records what the app sent to the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTestBase.RecordingWebView.class)
public abstract class GameTestBase {
    /** Each call the app made to a web game: {name, value}, in order. */
    static final List<String[]> sent = new ArrayList<>();

    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            String call = EgretExternalInterface.JS_RECEIVER + "(";
            // Takes the text after the last "JS_RECEIVER(" up to, but not including, the script's
            // final character as the argument list. Wrapped in brackets, it parses as a JSON array
            // whose first two entries are the name and value.
            String args = script.substring(script.lastIndexOf(call) + call.length(), script.length() - 1);
            try {
                JSONArray array = new JSONArray("[" + args + "]");
                sent.add(new String[]{array.getString(0), array.getString(1)});
            } catch (Exception e) {
                // A script that doesn't parse fails the test, with the script as the message,
                // instead of going unlogged.
                throw new AssertionError(script, e);
            }
            // The base shadow still runs, so its own handling of the script is kept.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Both fields are replaced on every launch, so a test that launches twice sees only the newest
     * activity.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void clearSent() {
        sent.clear();
    }

    /** Launches the app from an APK holding configEx (none when null) with channel as its comment. */
    protected MainActivity launch(String configEx, String channel) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // With a config, the only entry is META-INF/configEx.json. Without one, the only entry
            // is an empty classes.dex.
            zip.putNextEntry(new ZipEntry(configEx != null ? "META-INF/configEx.json" : "classes.dex"));
            if (configEx != null) {
                zip.write(configEx.getBytes(StandardCharsets.UTF_8));
            }
            if (channel != null) {
                zip.setComment(channel);
            }
        }
        // Points the application's sourceDir at the new file before the activity is built.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        // The permissions are granted before setup, so the activity already holds them when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // setup takes the activity through create, start and resume. idle then runs whatever those
        // steps posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        // Advances the looper clock by ms, running tasks that fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until condition holds, while background threads work (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms up to 500 times, about 10 s in all, running the looper each round so
        // results posted from background threads are delivered. A final check then decides between
        // returning and a timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The web view the game runs in. */
    protected WebView gameWebView() {
        // The first child of rootLayout is expected to be a com.tencent.smtt.sdk.WebView. Its
        // getView gives the platform WebView that the shadow records.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) activity.rootLayout.getChildAt(0);
        return (WebView) x5.getView();
    }

    /** The game calls the app through the page's bridge. */
    protected void gameCalls(String name, String value) {
        ((EgretExternalInterface) shadowOf(gameWebView()).getJavascriptInterface(EgretExternalInterface.JS_NAME)).callback(name, value);
        idle();
    }

    /** The values the app sent to the game under name, in order. */
    protected static List<String> sentToGame(String name) {
        // Scans the whole log and returns an empty list when nothing matched the name.
        List<String> values = new ArrayList<>();
        for (String[] call : sent) {
            if (call[0].equals(name)) {
                values.add(call[1]);
            }
        }
        return values;
    }

    protected static JSONObject lastSent(String name) throws Exception {
        List<String> values = sentToGame(name);
        if (values.isEmpty()) {
            throw new AssertionError("nothing sent as " + name);
        }
        // Parses the newest value sent under name as JSON, failing above when none was sent.
        return new JSONObject(values.get(values.size() - 1));
    }

    /** The views of the activity's content, top last, each with its children indented. */
    protected static String describe(View view, String indent) {
        StringBuilder text = new StringBuilder(indent + view.getClass().getSimpleName());
        // TextViews also show their text in quotes.
        if (view instanceof android.widget.TextView) {
            text.append(" \"").append(((android.widget.TextView) view).getText()).append('"');
        }
        text.append('\n');
        // The com.tencent.smtt.sdk.WebView is listed, but its inner views are not.
        if (view instanceof ViewGroup && !(view instanceof com.tencent.smtt.sdk.WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(describe(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return text.toString();
    }
}
