/*
 * Handles the sign-in that WebLoginView's JavaScript bridge starts with the account and password
 * the web page returns. On success it caches the token, reports new accounts to FBAppsflyer, saves
 * the credentials and starts a token check handled by FacebookAutoLoginCallback. On failure it
 * only notifies SdkManager and shows no toast.
 */
package com.syrelia.sdk.view;

import com.syrelia.sdk.SdkApi;
import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.mfevent.FBAppsflyer;
import com.syrelia.sdk.model.AccountDetail;
import com.syrelia.sdk.model.WebLoginResult;
import com.syrelia.sdk.network.ResponseHandler;
import com.syrelia.sdk.utils.AccountStore;
import com.syrelia.sdk.utils.PrefsHelper;

/**
 * Callback for Facebook login form H5 container.
 * The method account login by webView
 */
class FacebookLoginCallback extends ResponseHandler<AccountDetail> {
    final WebLoginView.JsBridge bridge;
    final WebLoginResult account;

    FacebookLoginCallback(WebLoginView.JsBridge bridge, WebLoginResult account) {
        this.bridge = bridge;
        this.account = account;
    }

    @Override
    public void onSuccess(AccountDetail data) {
        PrefsHelper.getInstance(bridge.view.getContext()).saveObject("token", data.token + "");

        // Only an isNew value of exactly 1 counts as a new account; any other value skips the
        // tracking call.
        if (data.isNew == 1) {
            // newly created account
            FBAppsflyer.getInstance().trackNewUser(bridge.view.context);
        }

        AccountStore.save(bridge.view.getContext(), account.account, account.password);
        SdkApi.verifyToken(data.token, new FacebookAutoLoginCallback(this));
    }

    @Override
    public void onFailure(int statusCode, String error) {
        SdkManager.getInstance().onLoginFailed();
    }
}
