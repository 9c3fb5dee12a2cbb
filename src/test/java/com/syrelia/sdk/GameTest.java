/*
 * Base for Robolectric tests. PortalServer is made once and kept in a static field for every test
 * class. Before each test the SdkDialog singleton is cleared by reflection, a new
 * ExampleGameActivity is built, and the test starts only after the init success line. Helpers poll
 * conditions while idling the main looper, find views by id name, fill and click them in the SDK
 * dialog, and call the page's JavaScript bridge directly.
 */
package com.syrelia.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrelia.example.ExampleGameActivity;
import com.syrelia.sdk.view.SdkDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Runs the example game against the stand-in server; the SDK is initialised before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected static PortalServer server;
    protected ExampleGameActivity game;

    @Before
    public void startGame() throws Exception {
        // Created only on first use, since the static field keeps it across tests.
        if (server == null) {
            server = new PortalServer(ExampleGameActivity.APP_ID, ExampleGameActivity.APP_KEY, "stubs/portal.p12", "portal-stand-in");
        }
        // Clearing the static instance stops a dialog tied to an earlier activity from being
        // reused.
        Field dialog = SdkDialog.class.getDeclaredField("instance");
        dialog.setAccessible(true);
        dialog.set(null, null);
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        await(() -> game.heard.contains("onSuccess 1 success"));
    }

    /** Runs the main thread until done holds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs work posted to the main looper so callbacks can change what done reads.
            shadowOf(Looper.getMainLooper()).idle();
            // A short sleep gives background threads time between polls.
            Thread.sleep(5);
        }
    }

    /** The SDK's dialog, where its views show. */
    protected Dialog dialog() {
        return SdkDialog.getInstance(game);
    }

    protected static View view(Dialog dialog, String id) {
        // Ids are looked up in the com.valrivio.dm package; the result is null when no view
        // matches.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", "com.valrivio.dm"));
    }

    protected void type(String id, String text) {
        ((TextView) view(dialog(), id)).setText(text);
    }

    protected void click(String id) {
        view(dialog(), id).performClick();
    }

    /** The page of the web view in the SDK's dialog. */
    protected WebView findWebView() {
        // Walks up two parents from the "back" button; the web view is that container's first
        // child.
        return (WebView) ((ViewGroup) view(dialog(), "back").getParent().getParent()).getChildAt(0);
    }

    /** Calls the page's bridge "Morefun" as the page's script would. */
    protected static void callPage(WebView page, String method, String... args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("Morefun");
        // Invokes every declared method with that name, non-public ones included, passing the
        // strings as arguments.
        for (Method each : bridge.getClass().getDeclaredMethods()) {
            if (each.getName().equals(method)) {
                each.setAccessible(true);
                each.invoke(bridge, (Object[]) args);
            }
        }
    }

    protected String lastHeard() {
        // Null when nothing has been heard yet.
        return game.heard.isEmpty() ? null : game.heard.get(game.heard.size() - 1);
    }
}
