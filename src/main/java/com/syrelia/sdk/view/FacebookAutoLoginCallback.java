/*
 * Final step of the web login chain: it handles the token check that FacebookLoginCallback starts.
 * On success it caches the user info under "autologin", runs Crypto.sign over every field except
 * signature and puts the original signature back. It then sends the user as JSON to the host
 * listener and closes the WebLoginView's dialog, reached through the bridge. Credentials are not
 * saved here, because FacebookLoginCallback has already stored them.
 */
package com.syrelia.sdk.view;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrelia.sdk.IMFListenter;
import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.model.UserInfo;
import com.syrelia.sdk.network.ResponseHandler;
import com.syrelia.sdk.utils.BeanToMap;
import com.syrelia.sdk.utils.Crypto;
import com.syrelia.sdk.utils.PrefsHelper;

import java.util.Map;

/**
 * Callback for token login.
 * The final Callback.
 */
class FacebookAutoLoginCallback extends ResponseHandler<UserInfo> {
    final FacebookLoginCallback loginCallback;

    FacebookAutoLoginCallback(FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onSuccess(UserInfo data) {
        // 执行回调,登录成功
        try {
            PrefsHelper.getInstance(loginCallback.bridge.view.getContext()).saveObject("autologin", data);

            Map<String, Object> params = BeanToMap.toMap(data);
            String signature = (String) params.get("signature");
            params.remove("signature");
            Crypto.sign(params, SdkManager.config.channel);
            data.signature = signature;
            SdkManager.config.listener.onSuccess(IMFListenter.LOGIN, JSON.toJSONString(data));

            if (loginCallback.bridge.view.dialog != null) {
                loginCallback.bridge.view.dialog.dismiss();
            }
        } catch (Exception e) {
            // Any exception above, including one from signing, ends in a toast reading signature
            // fail, and the host listener gets no login call.
            onFailure(-12, "signature fail");
        }
    }

    @Override
    public void onFailure(int statusCode, String error) {
        // 验证token失败
        Toast.makeText(loginCallback.bridge.view.getContext(), "" + error, Toast.LENGTH_LONG).show();
    }
}
