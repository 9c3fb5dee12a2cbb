/*
 * Handles the server's reply to the token check that AccountLoginCallback starts after a password
 * login. On success it caches the user info under "autologin" and runs Crypto.sign over every
 * field except signature. It then puts the original signature back, reports the user as JSON to
 * the host listener, stores the typed credentials and closes the dialog. Any exception on that
 * path becomes a toast through onFailure.
 */
package com.syrelia.sdk.view;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrelia.sdk.IMFListenter;
import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.model.UserInfo;
import com.syrelia.sdk.network.ResponseHandler;
import com.syrelia.sdk.utils.AccountStore;
import com.syrelia.sdk.utils.BeanToMap;
import com.syrelia.sdk.utils.Crypto;
import com.syrelia.sdk.utils.PrefsHelper;

import java.util.Map;

/**
 * Callback for auto login.
 * 签名, 保存.
 */
class AccountAutoLoginCallback extends ResponseHandler<UserInfo> {
    /**
     * Reached as parent.parent to get the LoginView, which holds the context, the typed
     * credentials and the dialog.
     */
    final AccountLoginCallback parent;

    AccountAutoLoginCallback(AccountLoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(UserInfo data) {
        try {
            PrefsHelper.getInstance(parent.parent.getContext()).saveObject("autologin", data);

            Map<String, Object> params = BeanToMap.toMap(data);
            String signature = (String) params.get("signature");
            params.remove("signature");
            Crypto.sign(params, SdkManager.config.channel);
            data.signature = signature;
            SdkManager.config.listener.onSuccess(IMFListenter.LOGIN, JSON.toJSONString(data));

            AccountStore.save(parent.parent.context, parent.parent.account, parent.parent.password);

            parent.parent.dialog.dismiss();
        } catch (Exception e) {
            onFailure(-12, "signature fail");
        }
    }

    @Override
    public void onFailure(int statusCode, String error) {
        Toast.makeText(parent.parent.getContext(), "" + error, Toast.LENGTH_LONG).show();
    }

}
