/*
 * Handles the sign-up response. On success it stores the token, runs the tracking helper and
 * verifies the token, passing an AutoLoginCallback that finishes the login. On failure it tells
 * SdkManager the login failed and shows the message.
 */
package com.syrelia.sdk.view;

import android.widget.Toast;

import com.syrelia.sdk.SdkApi;
import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.mfevent.FBAppsflyer;
import com.syrelia.sdk.model.TokenInfo;
import com.syrelia.sdk.network.ResponseHandler;
import com.syrelia.sdk.utils.PrefsHelper;

/**
 *
 * RegisterCallback
 *
 */
class RegisterCallback extends ResponseHandler<TokenInfo> {
    final RegisterView owner;

    RegisterCallback(RegisterView owner) {
        this.owner = owner;
    }



    @Override
    public void onSuccess(TokenInfo data) {
        // token + "" stores text, and stores the string "null" if the token is null.
        PrefsHelper.getInstance(owner.getContext()).saveObject("token", data.token+"");
        FBAppsflyer.getInstance().track(owner.context);
        SdkApi.verifyToken(data.token, new AutoLoginCallback(this));
    }

    @Override
    public void onFailure(int errorCode, final String message) {
        SdkManager.getInstance().onLoginFailed();
        Toast.makeText(owner.getContext(), message + "", Toast.LENGTH_LONG).show();
    }
}
