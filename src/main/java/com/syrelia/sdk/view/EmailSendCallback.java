/*
 * Handles the reply to the reset-password request sent from ForgotPasswordView. Success shows the
 * "mf_send_email_success" text and swaps the shared dialog back to a fresh LoginView; failure only
 * shows the error text.
 */
package com.syrelia.sdk.view;

import android.widget.Toast;

import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.network.ResponseHandler;

/**
 * Reset password callback.
 */
class EmailSendCallback extends ResponseHandler<String> {
    final ForgotPasswordView parent;

    EmailSendCallback(ForgotPasswordView parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String data) {
        // getIdentifier yields a resource id, so the int overload of makeText looks up the text.
        Toast.makeText(parent.getContext(), parent.resources.getIdentifier("mf_send_email_success", "string", parent.packageName), Toast.LENGTH_LONG).show();
        parent.dialog.showView(new LoginView(parent.getContext(), parent.dialog, SdkManager.visitorIcon, SdkManager.facebookIcon));
    }

    @Override
    public void onFailure(int statusCode, String error) {
        Toast.makeText(parent.getContext(), "" + error, Toast.LENGTH_LONG).show();
    }
}
