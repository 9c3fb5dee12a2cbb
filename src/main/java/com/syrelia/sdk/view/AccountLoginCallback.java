/*
 * Receives the result of SdkApi.signIn, started by LoginView's login button. On success it stores
 * the typed account and password, caches the token and starts a token check, whose reply
 * AccountAutoLoginCallback handles. On failure it tells SdkManager and shows a toast.
 */
package com.syrelia.sdk.view;

import android.widget.Toast;

import com.syrelia.sdk.SdkApi;
import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.log.SdkLogger;
import com.syrelia.sdk.model.AccountDetail;
import com.syrelia.sdk.network.ResponseHandler;
import com.syrelia.sdk.utils.AccountStore;
import com.syrelia.sdk.utils.StringResolver;
import com.syrelia.sdk.utils.PrefsHelper;

/**
 * Callback for account login with account & password.
 */
class AccountLoginCallback extends ResponseHandler<AccountDetail> {
    final LoginView parent;

    AccountLoginCallback(LoginView parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(AccountDetail data) {
        SdkLogger.log(data.toString());

        AccountStore.save(parent.getContext(), parent.account, parent.password);
        PrefsHelper.getInstance(parent.getContext()).saveObject("token", data.token + "");
        // Passing this callback along lets the next step reach the LoginView through its parent
        // field.
        SdkApi.verifyToken(data.token, new AccountAutoLoginCallback(this));
    }

    @Override
    public void onFailure(int statusCode, String error) {
        SdkManager.getInstance().onLoginFailed();

        // A null error is shown as the localized "mf_net_exception" text instead of the literal
        // word null.
        if (error == null) {
            String text = StringResolver.resolve(parent.context, "mf_net_exception");
            Toast.makeText(parent.getContext(), text, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(parent.getContext(), "" + error, Toast.LENGTH_LONG).show();
        }
    }
}
