/*
 * Launches the app with the shipped config and checks the start screen. The web game view sits in
 * rootLayout and loads from localhost:8080, with a loading layout on top, and 28 bridge names are
 * registered. The loading layout is removed only after the game calls and the minimum time have
 * both passed. The printed view tree, names and calls sent to the game are there for a reader
 * running this test alone.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

import utils.EgretExternalInterface;
import view.GameViewWeb;

/** Starts the app with the shipped config; `mvn test -Dtest=StartTest` prints what it shows. */
public class StartTest extends GameTestBase {

    @Test
    public void startShowsLoadingOverWebGameUntilGameIsInitedAndMinTimeIsOver() throws Exception {
        launch(null, null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("On screen:\n" + describe(content, "  "));

        assertTrue(activity.gameView instanceof GameViewWeb);
        assertSame(activity.rootLayout, content.getChildAt(0));
        // Only the prefix up to "v=" is checked.
        assertTrue(shadowOf(gameWebView()).getLastLoadedUrl().startsWith("http://localhost:8080/index.html?v="));
        // The loading layout is expected as the last child of content, drawn over rootLayout at
        // index 0.
        ViewGroup loading = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(loading instanceof LinearLayout);

        // The interfaces map is private, so reflection reads its keys; the TreeSet sorts them so
        // the printout is stable. Adding or removing a bridge call changes the count of 28.
        Field field = EgretExternalInterface.class.getDeclaredField("interfaces");
        field.setAccessible(true);
        TreeSet<String> names = new TreeSet<>(((Map<String, ?>) field.get(activity.egretExternalInterface)).keySet());
        System.out.println("Interfaces registered: " + names);
        assertEquals(28, names.size());

        gameCalls("game_create", "");
        gameCalls("gameInited", "");
        // Both game calls have come, yet the loading layout stays until the minimum time has
        // passed; idleFor(2000) is enough for it to go.
        assertNotNull(loading.getParent());
        idleFor(2000);
        assertNull(loading.getParent());
        System.out.println("Sent to the game:");
        for (String[] call : sent) {
            System.out.println("  " + call[0] + " " + call[1]);
        }
        System.out.println("On screen after gameInited:\n" + describe(content, "  "));
    }
}
