/*
 * Logs a fresh visitor in before each test, then drives the payment paths: the web pay center,
 * Google purchases through GPBridgeActivity, refused purchases re-checked by
 * PurchasePollingService, and the order id and error log calls. The paying flag of b is static, so
 * setup turns it off and only the tests that want paid purchases turn it on. Outcomes are checked
 * in the lines the game heard, the server's logs and the purchases kept under "GP_Purchases".
 */
package com.syrelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.google.a.a.b;
import com.google.a.a.k;
import com.syrelia.sdk.billing.GPBridgeActivity;
import com.syrelia.sdk.model.IdentityInfo;
import com.syrelia.sdk.model.UserInfo;
import com.syrelia.sdk.network.PurchaseHistory;
import com.syrelia.sdk.network.ResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ads.AdService;

public class PaymentTest extends GameTest {

    private String uid;

    @Before
    public void logIn() throws Exception {
        b.setPaying(false);
        // A new device id each time gives a new visitor and uid from the server, so purchase log
        // lines from other tests can't match.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "payer-" + System.nanoTime());
        SdkManager.getInstance().login(game, SdkManager.LOGIN_VISITOR, 0, 0);
        await(() -> lastHeard().startsWith("onSuccess 2"));
        uid = JSON.parseObject(lastHeard().substring("onSuccess 2 ".length()), UserInfo.class).uid;
        // gem_99 is left unpriced so the server refuses it as an unknown product or price.
        server.products.put("gem_10", "0.99");
        server.products.put("gem_50", "4.99");
        game.heard.clear();
    }

    /** Starts a Google purchase as the game does; returns the bridge activity once it has finished. */
    private GPBridgeActivity buy(String sku, String price, String orderId) throws Exception {
        SdkManager.getInstance().startGooglePay(game, sku, price, "ext", orderId);
        // Robolectric records started activities rather than launching them, so the bridge is
        // built from the SDK's intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        GPBridgeActivity bridge = Robolectric.buildActivity(GPBridgeActivity.class, started).setup().get();
        await(bridge::isFinishing);
        return bridge;
    }

    private PurchaseHistory kept() {
        // Null when nothing was ever stored, as after an unpaid purchase.
        return (PurchaseHistory) LocalStorage.get("GP_Purchases");
    }

    @Test
    public void payCenterPageCallsReachTheGame() throws Exception {
        String url = "https://pay.gameportal.example/center";
        SdkManager.getInstance().openPayCenter(game, url, "gem_10", "0.99", "ext");
        WebView page = findWebView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        callPage(page, "onMorefunPay", "{}");
        assertEquals("onSuccess 3 success", lastHeard());
        callPage(page, "onClose");
        assertFalse(dialog().isShowing());

        SdkManager.getInstance().openPayCenter(game, url, "gem_10", "0.99", "ext");
        // Choosing google closes the dialog and starts the Google purchase for the same sku.
        callPage(findWebView(), "onCallThreeParty", "google");
        assertFalse(dialog().isShowing());
        assertEquals("gem_10", shadowOf(game).getNextStartedActivity().getStringExtra("sku"));

        SdkManager.getInstance().openPayCenter(game, url, "gem_10", "0.99", "ext");
        click("back");
        assertEquals("onFaild 3 208 {\"status\":\"fail\"}", lastHeard());
    }

    @Test
    public void googlePurchasesAreConsumedVerifiedAndTracked() throws Exception {
        b.setPaying(true);
        // An unconsumed gem_10 with payload order-0 is already owned; the gem_10 buy must consume
        // it and get order-0 credited.
        b.owned.add(new k("gem_10", "order-0"));
        buy("gem_10", "0.99", "order-1");
        assertFalse(b.owned.b("gem_10"));
        buy("gem_50", "4.99", "order-2");
        assertEquals("[onSuccess 3 success, onSuccess 3 success]", game.heard.toString());
        assertTrue(server.purchases.contains(uid + " gem_10 order-0 credited"));
        assertTrue(server.purchases.contains(uid + " gem_50 order-2 credited"));
        assertTrue(AdService.events.contains("purchase {order_id=order-2, revenue=4.99}"));
        assertTrue(kept().purchases.isEmpty());
    }

    @Test
    public void unpaidPurchaseChargesNothing() throws Exception {
        int before = server.purchases.size();
        // With paying off, b answers the purchase as User canceled, so nothing is stored, logged
        // by the server or told to the game.
        buy("gem_10", "0.99", "order-3");
        assertEquals("-110,Pay Fail,Please retry!", ShadowToast.getTextOfLatestToast());
        assertNull(kept());
        assertEquals(before, server.purchases.size());
        assertTrue(game.heard.isEmpty());
    }

    @Test
    public void refusedPurchaseIsRecheckedUntilAccepted() throws Exception {
        b.setPaying(true);
        // gem_99 has no price on the server, so verification is refused and the purchase kept for
        // later.
        GPBridgeActivity bridge = buy("gem_99", "9.99", "order-4");
        assertEquals("onFaild 3 205 server validate fail", lastHeard());
        assertEquals(1, kept().purchases.size());

        String refused = uid + " gem_99 order-4 unknown product or price";
        // The service's first check, made before the clock is moved, logs the second refusal, and
        // the purchase stays kept.
        PurchasePollingService service = Robolectric.buildService(PurchasePollingService.class,
                shadowOf(bridge).getNextStartedService()).create().startCommand(0, 1).get();
        await(() -> server.purchases.stream().filter(refused::equals).count() == 2);
        assertEquals(1, kept().purchases.size());

        // Moving the main looper's clock one INTERVAL runs the next check, now credited, which
        // empties the kept list; one more INTERVAL finds nothing left and the service stops
        // itself.
        server.products.put("gem_99", "9.99");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PurchasePollingService.INTERVAL));
        await(() -> kept().purchases.isEmpty());
        assertTrue(server.purchases.contains(uid + " gem_99 order-4 credited"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PurchasePollingService.INTERVAL));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void orderIdAndPaymentErrorLogReachTheServer() throws Exception {
        IdentityInfo[] answers = new IdentityInfo[2];
        SdkApi.requestOrderId(new ResponseHandler<IdentityInfo>() {
            @Override
            public void onSuccess(IdentityInfo data) {
                answers[0] = data;
            }
        });
        SdkApi.reportPaymentError("{}", "sig", "order-9", System.currentTimeMillis(), "consume failed", new ResponseHandler<IdentityInfo>() {
            @Override
            public void onSuccess(IdentityInfo data) {
                answers[1] = data;
            }
        });
        await(() -> answers[0] != null && answers[1] != null);
        // The server names orders order-1, order-2 and so on, so the id returned must be its last;
        // the error report is logged as order id and detail.
        assertEquals(server.orders.get(server.orders.size() - 1), answers[0].id);
        assertTrue(server.paymentLogs.contains("order-9 consume failed"));
    }
}
