/*
 * Handles the result delivered to the purchaseListener that GPBridgeActivity passes into
 * iabHelper.a, and either closes the activity or passes the purchase on with consumeListener.
 */
package com.syrelia.sdk.billing;

import android.util.Log;
import android.widget.Toast;

import com.google.a.a.i;
import com.google.a.a.k;

class PurchaseListener implements com.google.a.a.b.d {

    final GPBridgeActivity activity;

    PurchaseListener(GPBridgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(i result, k purchase) {
        Log.e("GPBridgeActivity", "Purchase finished: " + result + ", purchase: " + purchase);

        // When result.c() is true nothing is saved and the activity closes.
        if (result.c()) {
            Toast.makeText(activity, "-110,Pay Fail,Please retry!", Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }

        Log.d("GPBridgeActivity", "Purchase successful.");
        try {
            // retryPending is false by now on both routes that reach here, so a true result in
            // ConsumeListener goes to savePurchase.
            activity.iabHelper.a(purchase, activity.consumeListener);
        } catch (Exception ex) {
            Toast.makeText(activity, "-112,Net Exception,Please retry!", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
