/*
 * Drives the example game through init and login and the server's failure and notice replies.
 * After sign-up, login success must arrive. A refused svm or config path must produce exactly one
 * failure callback, with sub-code 202 or 203, and success must follow once the path is back and
 * RETRY_DELAY has passed. A notice without a link closes its dialog on confirm; a notice with a
 * link opens it.
 */
package com.syrelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syrelia.example.ExampleGameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/** The example game: init, then login, against the stand-in server. */
public class ExampleGameTest extends GameTest {

    @Test
    public void gameInitialisesThenLogsIn() throws Exception {
        // The first line comes from the init that GameTest runs before each test.
        assertEquals("onSuccess 1 success", game.heard.get(0));
        click("sign_up");
        type("account", "player");
        type("password", "pass1");
        type("re_password", "pass1");
        type("email", "player@example.com");
        // Clicked again after the fields are filled, to send the form.
        click("sign_up");
        await(() -> lastHeard().startsWith("onSuccess 2 "));
    }

    @Test
    public void initReportsARefusedSvmOrConfigAndRetries() throws Exception {
        String[] paths = {"/rest/v2/svm", "/rest/v2/config"};
        String[] heard = {"onFaild 1 202 fail svm", "onFaild 1 203 fail config"};
        // Each path is refused in turn, with its own expected failure line.
        for (int i = 0; i < paths.length; i++) {
            game.heard.clear();
            server.down.add(paths[i]);
            SdkManager.getInstance().init(game, ExampleGameActivity.APP_ID, ExampleGameActivity.APP_KEY, game);
            String refused = heard[i];
            await(() -> game.heard.contains(refused));
            // After a pause and idling the main looper, the refusal must still be the only line,
            // so nothing retried early.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(refused), game.heard);
            server.down.remove(paths[i]);
            // Advances the main looper's clock by RETRY_DELAY so the queued retry runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SdkApi.RETRY_DELAY));
            await(() -> game.heard.contains("onSuccess 1 success"));
        }
    }

    @Test
    public void noticeIsShownAndItsLinkOpened() throws Exception {
        // The first notice has no link and the second has one, covering both outcomes of the
        // confirm button.
        String[][] notices = {{"Maintenance tonight", ""}, {"New season", "https://gameportal.example/season"}};
        try {
            for (String[] notice : notices) {
                server.notice = notice[0];
                server.noticeLink = notice[1];
                game.heard.clear();
                SdkManager.getInstance().init(game, ExampleGameActivity.APP_ID, ExampleGameActivity.APP_KEY, game);
                await(() -> game.heard.contains("onSuccess 1 success"));
                Dialog shown = null;
                // Keeps the last dialog that holds the notice view and is still showing, skipping
                // dialogs from earlier inits.
                for (Dialog each : ShadowDialog.getShownDialogs()) {
                    if (view(each, "modle_notice") != null && each.isShowing()) {
                        shown = each;
                    }
                }
                assertEquals(notice[0], ((TextView) view(shown, "modle_notice")).getText().toString());
                view(shown, "notice_suer").performClick();
                Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
                // With an empty link the confirm button closes the dialog; otherwise the started
                // activity's data must be the link.
                if (notice[1].isEmpty()) {
                    assertFalse(shown.isShowing());
                } else {
                    assertEquals(notice[1], opened.getDataString());
                }
            }
        } finally {
            // Restored to empty for the tests that follow.
            server.notice = "";
        }
    }
}
