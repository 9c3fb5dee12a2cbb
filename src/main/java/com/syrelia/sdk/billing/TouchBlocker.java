/*
 * Consumes every touch on the view it is set on by always returning true, so no touch passes
 * further.
 */
package com.syrelia.sdk.billing;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {

    final GPBridgeActivity activity;

    TouchBlocker(GPBridgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
