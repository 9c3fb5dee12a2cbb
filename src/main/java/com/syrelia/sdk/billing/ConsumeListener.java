/*
 * Receives the callback of the consumeListener that InventoryListener and PurchaseListener pass
 * into iabHelper.a, and picks one of three paths from result.b() and the activity's retryPending
 * flag. A true result with the flag set repeats the call from sku, a true result alone saves the
 * purchase, and a false result closes the activity.
 */
package com.syrelia.sdk.billing;

import android.widget.Toast;

import com.google.a.a.i;
import com.google.a.a.k;
import com.syrelia.sdk.IMFListenter;
import com.syrelia.sdk.SdkManager;

class ConsumeListener implements com.google.a.a.b.b_2  {

    final GPBridgeActivity activity;

    ConsumeListener(GPBridgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(k purchase, i result) {
        // an already owned item has been consumed: start the purchase once
        if (result.b() && activity.retryPending) {
            // Cleared before the call, so a later callback with a true result takes the
            // savePurchase branch instead of repeating this call.
            activity.retryPending = false;
            try {
                activity.iabHelper.a(activity, activity.sku, activity.requestCode, activity.purchaseListener, activity.extraData);
            } catch (Exception ex) {
                Toast.makeText(activity, "-117,Net Exception,Please retry!", Toast.LENGTH_LONG).show();
            }
        } else if (result.b()) {
            // Stores the purchase in GP_Purchases and sends it to the server; PurchaseCallback
            // then finishes the activity.
            activity.savePurchase(purchase);
        } else {
            Toast.makeText(activity, "-111,consume fail,Please retry!", Toast.LENGTH_LONG).show();

            SdkManager.config.listener.onSuccess(IMFListenter.PAY, "consume fail");
            activity.finish();
        }
    }
}
