/*
 * Two Robolectric scenarios built on GameTest. In the first, a crash log written by the default
 * handler stays while the upload path is refused. It is sent and deleted by the next init that
 * reaches the server, and that init sends no further start-up report. In the second,
 * MPermissionsActivity reports a refused permission as a failure and shows a tips dialog. Its
 * positive button asks again with the same request code, and a granted permission later reports
 * success.
 */
package com.syrelia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.netease.nis.bugrpt.CrashHandler;
import com.syrelia.example.ExampleGameActivity;
import com.syrelia.sdk.view.MPermissionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrashAndPermissionTest extends GameTest {

    @Test
    public void crashIsLoggedThenUploadedAtTheNextStartAndStartUpOnceADay() throws Exception {
        // A saved InitTag date shows that the start-up report is done, so the count taken next is
        // stable.
        await(() -> !game.getSharedPreferences("InitTag", 0).getString("date", "").isEmpty());
        int startUps = server.startUps.size();
        File logs = new File(game.getFilesDir(), "bugrpt");
        // The handler is called directly rather than by throwing, so the test thread keeps
        // running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The log is written inside uncaughtException itself, so the file exists as soon as the
        // call returns.
        assertEquals(1, logs.listFiles().length);

        int crashes = server.crashLogs.size();
        // Paths in server.down are refused by PortalServer.
        server.down.add("/uploadCrashLogInfo.do");
        CrashHandler.getInstance().init(game, ExampleGameActivity.APP_ID);
        // No callback marks a failed upload, so a fixed wait is used; the log must survive it.
        Thread.sleep(500);
        assertEquals(1, logs.listFiles().length);
        server.down.remove("/uploadCrashLogInfo.do");
        CrashHandler.getInstance().init(game, ExampleGameActivity.APP_ID);
        // A successful upload both reaches the server and deletes the log file.
        await(() -> server.crashLogs.size() == crashes + 1 && logs.listFiles().length == 0);
        // The upload body is URL-encoded, so it is decoded before searching for the app id and
        // exception text.
        String log = java.net.URLDecoder.decode(server.crashLogs.get(crashes), "UTF-8");
        assertTrue(log.contains("\"appid\":\"1001\"") && log.contains("IllegalStateException: boom"));
        // The wait gives any late start-up report time to arrive; none may, since this day's
        // report was already sent.
        Thread.sleep(200);
        assertEquals(startUps, server.startUps.size());
    }

    /**
     * Records each permission callback with its request code, so the test can compare results.
     */
    public static class GameWithPermissions extends MPermissionsActivity {
        final List<String> results = new ArrayList<>();

        @Override
        public void permissionSuccess(int checkFlag) {
            results.add("success " + checkFlag);
        }

        @Override
        public void permissionFail(int checkFlag) {
            results.add("fail " + checkFlag);
        }
    }

    @Test
    public void refusedPermissionShowsTipsWhoseRetryAsksAgain() {
        GameWithPermissions activity = Robolectric.buildActivity(GameWithPermissions.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        activity.requestPermission(camera, 1);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Simulates the user denying the prompt, which must produce a failure with code 1.
        activity.onRequestPermissionsResult(1, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("[fail 1]", activity.results.toString());

        // The tips dialog's message must equal the "author" string resource.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(com.valrivio.dm.R.string.author),
                ((TextView) tips.findViewById(android.R.id.message)).getText().toString());
        // Kept so the retry can be shown to be a new request rather than the earlier one.
        Object asked = shadowOf(activity).getLastRequestedPermission();
        ((AlertDialog) tips).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, including the repeated request.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(camera);
        // Once granted, the request reports success at once with no prompt.
        activity.requestPermission(camera, 3);
        assertEquals("success 3", activity.results.get(activity.results.size() - 1));
    }
}
