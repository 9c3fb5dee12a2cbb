/*
 * Hosts one billing attempt for the sku and extraData given in the launching Intent. onCreate
 * shows an empty layout that swallows touches, then initBilling creates iabHelper and registers a
 * SetupListener. From there SetupListener, InventoryListener, PurchaseListener and ConsumeListener
 * chain into one another, reading and writing this activity's package-private fields (sku,
 * extraData, retryPending, iabHelper). savePurchase keeps the purchase in LocalStorage and in the
 * purchaseHistory field before verification, and PurchaseCallback edits that same field later.
 */
package com.syrelia.sdk.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.a.a.k;
import com.syrelia.sdk.SdkApi;
import com.syrelia.sdk.network.PurchaseHistory;
import com.syrelia.sdk.LocalStorage;

import java.util.Date;

public class GPBridgeActivity extends Activity {

    /**
     * Fixed request code, passed with sku in the calls made by both InventoryListener and
     * ConsumeListener.
     */
    final int requestCode = 10001;
    com.google.a.a.b iabHelper = null;
    /**
     * Set true by InventoryListener when inventory.b(sku) holds; ConsumeListener reads it and
     * clears it to choose its branch.
     */
    boolean retryPending = false;
    com.google.a.a.b.d purchaseListener = new PurchaseListener(this);
    com.google.a.a.b.b_2 consumeListener = new ConsumeListener(this);

    String sku;
    String extraData;
    Resources resources;
    String packageName;

    PurchaseHistory purchaseHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        layout.setBackgroundDrawable(null);
        // TouchBlocker returns true for every event, so touches on this layout go no further.
        layout.setOnTouchListener(new TouchBlocker(this));
        setContentView(layout);
        super.onCreate(savedInstanceState);

        sku = getIntent().getStringExtra("sku");
        extraData = getIntent().getStringExtra("extraData");

        resources = getResources();
        packageName = getPackageName();

        // Any exception while creating or wiring iabHelper ends the activity at once.
        try {
            initBilling();
        } catch(Exception ex){
            finish();
        }
    }

    private void initBilling() {

        iabHelper = new com.google.a.a.b(this, "");
        iabHelper.a(true);

        iabHelper.a(new SetupListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!iabHelper.a(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("GPBridgeActivity", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // iabHelper is still null here if its constructor threw in initBilling.
        if (iabHelper != null) {
            try {
                iabHelper.a();
            } catch (Exception ex) {
            }
        }
        iabHelper = null;
    }

    public void savePurchase(k purchase) {
        // Epoch milliseconds, stamped before the purchase is stored.
        purchase.occured_time = new Date().getTime();

        // The stored history is reloaded each time, so earlier unverified purchases are kept; the
        // object also stays in purchaseHistory, where PurchaseCallback removes this purchase after
        // a successful check.
        purchaseHistory = (PurchaseHistory) LocalStorage.get("GP_Purchases");
        if (purchaseHistory == null) {
            purchaseHistory = new PurchaseHistory();
        }
        purchaseHistory.purchases.add(purchase);

        LocalStorage.put("GP_Purchases", purchaseHistory);

        SdkApi.verifyGooglePurchase(purchase.getOriginalJson(), purchase.getSignature(), purchase.getDeveloperPayload(), new PurchaseCallback(this, purchase));
    }
}
