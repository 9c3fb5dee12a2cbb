/*
 * Closes the payment dialog when its back button is pressed and reports a failed payment to the
 * host listener, with code 208 and a JSON body whose status is "fail".
 */
package com.syrelia.sdk.view;

import android.view.View;

import com.syrelia.sdk.IMFListenter;
import com.syrelia.sdk.SdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * BackClick
 *
 */
class BackClickListener implements View.OnClickListener {
    final PaymentDialogView paymentView;

    BackClickListener(PaymentDialogView paymentView) {
        this.paymentView = paymentView;
    }

    public void onClick(final View v) {

        // The dialog is dismissed before the report is built, so it closes even if building the
        // JSON throws.
        paymentView.dialog.dismiss();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("status","fail");
            String data = jsonObj.toString();
            SdkManager.config.listener.onFaild(IMFListenter.PAY,208,data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
