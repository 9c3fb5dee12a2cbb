/*
 * Drives the SDK's login screens in the test's game activity and checks what the game is told,
 * what the device keeps and which ad events are recorded. Tests click and type into views by id,
 * then wait on the last line the game heard, the latest toast or the dialog, since server answers
 * arrive asynchronously. Logged-in users are read back from the JSON after the "onSuccess 2 "
 * prefix.
 */
package com.syrelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.syrelia.example.ExampleGameActivity;
import com.syrelia.sdk.model.UserInfo;
import com.syrelia.sdk.view.SdkDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdService;

public class LoginTest extends GameTest {

    /**
     * sign_up is clicked before and after the fields are typed; again is the retyped password, so
     * a value unlike password exercises the mismatch refusal.
     */
    private void register(String account, String password, String again, String email) {
        click("sign_up");
        type("account", account);
        type("password", password);
        type("re_password", again);
        type("email", email);
        click("sign_up");
    }

    /**
     * Only valid right after a login: the last line must start with "onSuccess 2 ", and the rest,
     * e.g. {"uid":10001,...}, is read as a UserInfo.
     */
    private UserInfo loggedIn() {
        return JSON.parseObject(lastHeard().substring("onSuccess 2 ".length()), UserInfo.class);
    }

    @Test
    public void accountLoginIsVerifiedRememberedAndShownNextTime() throws Exception {
        register("alice", "secret1", "secret1", "alice@example.com");
        await(() -> lastHeard().startsWith("onSuccess 2"));
        assertTrue(AdService.events.contains("click {}"));
        assertTrue(AdService.events.stream().anyMatch(e -> e.startsWith("complete_registration")));
        // Calling login again must reopen the dialog filled with the account and password the
        // registration remembered.
        SdkManager.getInstance().login(game, 0, 0, 0);
        assertEquals("alice", ((EditText) view(dialog(), "account")).getText().toString());
        assertEquals("secret1", ((EditText) view(dialog(), "password")).getText().toString());

        // A wrong password must keep the dialog open and write status fail to the "info"
        // preferences.
        type("password", "wrong");
        click("login");
        await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog().isShowing());
        assertEquals("fail", game.getSharedPreferences("info", 0).getString("status", ""));

        type("password", "secret1");
        // The server's request handler is a synchronized method, so holding its monitor parks the
        // login answer; without it the answer could close the loading dialog before the await saw
        // it shown.
        synchronized (server) { // the server answers once the test lets go of it
            click("login");
            await(() -> SdkManager.loadingDialog.isShowing());
        }
        await(() -> !dialog().isShowing());
        assertFalse(SdkManager.loadingDialog.isShowing());
        assertEquals("alice", loggedIn().username);
        assertEquals(loggedIn().uid, ((UserInfo) SdkConfig.helper.readObject("autologin")).uid);
    }

    @Test
    public void registerRefusesPasswordsThatDiffer() throws Exception {
        register("bob", "secret1", "secret2", "bob@example.com");
        await(() -> "The two passwords differ".equals(ShadowToast.getTextOfLatestToast()));
        // The last line is still the one heard at setup, so the refused signup told the game
        // nothing.
        assertEquals("onSuccess 1 success", lastHeard());
    }

    @Test
    public void forgotPasswordSendsTheMailOfAKnownEmail() throws Exception {
        register("carol", "secret1", "secret1", "carol@example.com");
        await(() -> lastHeard().startsWith("onSuccess 2"));
        SdkManager.getInstance().login(game, 0, 0, 0);
        click("forgot_psw");
        type("email", "nobody@example.com");
        click("find_psw");
        await(() -> "No account has this email".equals(ShadowToast.getTextOfLatestToast()));
        type("email", "carol@example.com");
        click("find_psw");
        // Success shows the SDK's own string resource; the server must also have recorded the
        // mail.
        await(() -> game.getString(com.valrivio.dm.R.string.mf_send_email_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.mails.contains("carol@example.com"));
        assertTrue(view(dialog(), "login") != null);
    }

    @Test
    public void visitorLoginSignsInTheDevice() throws Exception {
        // PortalServer refuses an empty device_id and keeps one guest account per id, hence a
        // known id before the visitor login.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        click("account_login_visitor");
        await(() -> lastHeard().startsWith("onSuccess 2"));
        assertEquals("visitor", loggedIn().platform);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void facebookWebLoginSignsInTheAccountThePageGives() throws Exception {
        click("account_login_fb");
        WebView page = findWebView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://api.example/v1/phone/facebookRedirect.html?appid=1001"));
        String html;
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // 17 is the length of "onFacebookLogin('", so in ...onFacebookLogin('{"code":0,...}'); the
        // slice is just the JSON between the quote and "');". The server makes a new fb_ account
        // on each fetch of this page.
        String json = html.substring(html.indexOf("onFacebookLogin('") + 17, html.indexOf("');"));
        callPage(page, "onFacebookLogin", json);
        await(() -> lastHeard().startsWith("onSuccess 2"));
        assertEquals("facebook", loggedIn().platform);
        assertTrue(AdService.events.stream().anyMatch(e -> e.startsWith("new_user")));

        SdkManager.getInstance().login(game, 114, 0, 0);
        click("back");
        assertEquals("onFaild 2 106 {\"status\":\"fail\"}", lastHeard());
    }

    @Test
    public void cancelOnLoginViewTellsTheGame() {
        click("cancel");
        assertEquals("onFaild 2 105 {\"status\":\"fail\"}", lastHeard());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aNewScreenShowsTheLoginOnItself() throws Exception {
        // Once the new activity's setup has been heard, the SDK's dialog must sit on and show over
        // that activity, not the earlier one.
        ExampleGameActivity next = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        await(() -> next.heard.contains("onSuccess 1 success"));
        Dialog login = SdkDialog.getInstance(next);
        assertSame(next, ((ContextWrapper) login.getContext()).getBaseContext());
        assertTrue(login.isShowing());
    }

    @Test
    public void logoutDropsTheSavedLogin() throws Exception {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        SdkManager.getInstance().login(game, SdkManager.LOGIN_VISITOR, 0, 0);
        await(() -> lastHeard().startsWith("onSuccess 2"));
        AtomicBoolean told = new AtomicBoolean();
        // The flag is read without waiting, so logout must run the callback before it returns.
        SdkManager.getInstance().logout(game, () -> told.set(true));
        assertTrue(told.get());
        assertNull(SdkConfig.helper.readObject("autologin"));
        assertNull(game.getSharedPreferences("info", 0).getString("token", null));
    }
}
