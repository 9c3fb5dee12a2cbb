/*
 * Feeds hand-built answers to a ResponseHandler that logs each outcome, and checks Crypto.sign and
 * real failed requests against the same handler.
 */
package com.syrelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;
import com.syrelia.example.ExampleGameActivity;
import com.syrelia.sdk.model.TokenInfo;
import com.syrelia.sdk.network.ApiCallback;
import com.syrelia.sdk.network.ResponseHandler;
import com.syrelia.sdk.request.RequestManager;
import com.syrelia.sdk.utils.Crypto;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** The rules that init, login and payment rest on: signatures, and answers that can't be read. */
public class RulesTest extends GameTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with this list empty.
     */
    private final List<String> heard = new ArrayList<>();

    private class Token extends ResponseHandler<TokenInfo> {
        @Override
        public void onSuccess(TokenInfo data) {
            heard.add("token " + data.token + " " + data.isNew);
        }

        @Override
        public void onFailure(int responseCode, String errorMessage) {
            heard.add(responseCode + " " + errorMessage);
        }
    }

    @Test
    public void answersSignedWithAnotherKeyAreRefused() {
        Map<String, Object> data = new HashMap<>();
        data.put("token", "t1");
        data.put("new", 1);
        // The data is signed without a signature field, with APP_KEY and with another key, then
        // sent unsigned; only the APP_KEY answer may succeed.
        for (String key : new String[] {ExampleGameActivity.APP_KEY, "another-key"}) {
            Map<String, Object> signed = new HashMap<>(data);
            signed.put("signature", Crypto.sign(data, key));
            new Token().handleResponse(JSON.toJSONString(signed));
        }
        new Token().handleResponse(JSON.toJSONString(data));
        assertEquals("[token t1 1, -11 signature error, -11 signature error]", heard.toString());
    }

    @Test
    public void signatureIgnoresFieldOrderAndEmptyFields() {
        Map<String, Object> one = new LinkedHashMap<>();
        one.put("b", "2");
        one.put("a", 1);
        one.put("c", "");
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("a", "1");
        other.put("d", null);
        other.put("b", 2);
        // one and other differ in order, in types (1 vs "1", "2" vs 2) and in an empty c and a
        // null d, yet must sign alike.
        assertEquals(Crypto.sign(one, "k"), Crypto.sign(other, "k"));
        assertNotEquals(Crypto.sign(one, "k"), Crypto.sign(one, "k2"));
        other.put("b", 3);
        assertNotEquals(Crypto.sign(one, "k"), Crypto.sign(other, "k"));
    }

    @Test
    public void unreadableAndFailedAnswersReachTheFailure() throws Exception {
        RequestManager.getInstance().addRequest(20, NoHttp.createStringRequest("http://crash.163.com/uploadCrashLogInfo.do", RequestMethod.POST), new ApiCallback(new Token()));
        RequestManager.getInstance().addRequest(21, NoHttp.createStringRequest("https://api.gameportal.example/nowhere", RequestMethod.GET), new ApiCallback(new Token()));
        SdkApi.verifyToken("not-a-token", new Token());
        await(() -> heard.size() == 3);
        // The crash path answers plain "ok", not JSON, /nowhere gets a 404 and the token is
        // unknown, so all three must reach onFailure; sorting strings makes arrival order
        // irrelevant.
        assertEquals("[-99 , 2006 The token is not valid, 21 ]", new TreeSet<>(heard).toString());
    }
}
