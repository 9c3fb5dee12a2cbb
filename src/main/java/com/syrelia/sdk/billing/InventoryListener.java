/*
 * Runs once SetupListener registers it, and chooses between two iabHelper calls according to
 * whether inventory.b reports the activity's sku.
 */
package com.syrelia.sdk.billing;

import android.widget.Toast;

import com.google.a.a.i;
import com.google.a.a.j;
import com.google.a.a.k;

class InventoryListener implements com.google.a.a.b.f {

    final SetupListener setupListener;

    InventoryListener(SetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void a(i result, j inventory) {
        try {
            if (inventory.b(setupListener.activity.sku)) {
                k sp = inventory.a(setupListener.activity.sku);
                // On this branch the stored payload replaces the Intent's extraData, so the later
                // call from ConsumeListener passes it again.
                setupListener.activity.extraData = sp.getDeveloperPayload();
                setupListener.activity.retryPending = true;
                setupListener.activity.iabHelper.a(sp, setupListener.activity.consumeListener);
            } else {
                setupListener.activity.iabHelper.a(setupListener.activity, setupListener.activity.sku, setupListener.activity.requestCode, setupListener.activity.purchaseListener, setupListener.activity.extraData);
            }
        } catch (Exception ex) {
            // An exception in either branch shows a toast and closes the activity.
            Toast.makeText(setupListener.activity, "-118,Net Exception,Please retry!", Toast.LENGTH_LONG).show();
            setupListener.activity.finish();
        }
    }
}
