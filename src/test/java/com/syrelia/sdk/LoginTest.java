package com.syrelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.syrelia.sdk.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTest {

    private void register(String account, String password, String email) throws Exception {
        click("sign_up");
        type("account", account);
        type("password", password);
        type("re_password", password);
        type("email", email);
        click("sign_up");
    }

    @Test
    public void accountLoginIsVerifiedRememberedAndShownNextTime() throws Exception {
        register("alice", "secret1", "alice@example.com");
        await(() -> lastHeard().startsWith("onSuccess 2"));
        SdkManager.getInstance().login(game, 0, 0, 0);
        assertEquals("alice", ((EditText) view(dialog(), "account")).getText().toString());

        type("password", "wrong");
        click("login");
        await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog().isShowing());

        type("password", "secret1");
        click("login");
        await(() -> !dialog().isShowing());
        UserInfo user = JSON.parseObject(lastHeard().substring("onSuccess 2 ".length()), UserInfo.class);
        assertEquals("alice", user.username);
        assertEquals(user.uid, ((UserInfo) SdkConfig.helper.readObject("autologin")).uid);
    }
}
