/*
 * Checks two paths. A game event reported after a visitor login reaches PortalServer's event list
 * paired with the stored token. Ad tracking hands the game attribution JSON carrying the dev key
 * and app id, and logEvent2 reaches AdService's recorded events.
 */
package com.syrelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import ads.AdService;

public class EventsTest extends GameTest {

    @Test
    public void gameEventReachesTheStatsServerWithTheLoggedInToken() throws Exception {
        // A fixed ANDROID_ID gives the visitor login a known device.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-events");
        SdkManager.getInstance().login(game, SdkManager.LOGIN_VISITOR, 0, 0);
        // The login success line carries code 2.
        await(() -> lastHeard().startsWith("onSuccess 2"));
        String token = game.getSharedPreferences("info", 0).getString("token", null);
        SdkManager.getInstance().reportEvent(game, "level_up");
        await(() -> server.events.contains("level_up " + token));
    }

    @Test
    public void adAttributionGoesToTheGameAndEventsToTheAdService() {
        String[] heard = new String[1];
        // The attribution callback runs before initAdTracking returns, so heard[0] is already set.
        SdkManager.initAdTracking(game, "dev-key-1", data -> heard[0] = data);
        JSONObject attribution = JSON.parseObject(heard[0]);
        assertEquals("dev-key-1", attribution.getString("dev_key"));
        assertEquals("com.valrivio.dm", attribution.getString("app_id"));
        SdkManager.getInstance().logEvent2("tutorial", "done");
        // The value map prints as {value=done} after the event name.
        assertTrue(AdService.events.contains("tutorial {value=done}"));
    }
}
