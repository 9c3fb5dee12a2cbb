/*
 * First callback in the chain, registered by initBilling; it either closes the activity or
 * registers an InventoryListener, which reaches the activity through this listener.
 */
package com.syrelia.sdk.billing;

import android.util.Log;
import android.widget.Toast;

import com.google.a.a.i;

class SetupListener implements com.google.a.a.b.e {

    final GPBridgeActivity activity;

    SetupListener(GPBridgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(i result) {
        Log.d("GPBridgeActivity", "Setup finished.");

        if (!result.b()) {
            // The message is looked up by name in the host app's string resources rather than
            // through a compiled resource constant.
            Toast.makeText(activity, activity.resources.getIdentifier("mf_not_support_gp", "string", activity.packageName), Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        Log.d("GPBridgeActivity", "Setup successful. Querying inventory.");
        try {
            activity.iabHelper.a(new InventoryListener(this));
        } catch (Exception ex) {
            Toast.makeText(activity, "-119,Net Exception,Please retry!", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
