/*
 * Handles the token-check response that follows a successful sign-up. It caches the returned user,
 * reports it to the host listener as a login, stores the credentials typed into the form and
 * closes the dialog. It reaches the form and dialog through the RegisterCallback chain, where
 * owner.owner is the RegisterView.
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
 *
 * AutoLoginCallback
 *
 */
class AutoLoginCallback extends ResponseHandler<UserInfo> {
    final RegisterCallback owner;

    AutoLoginCallback(RegisterCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(UserInfo data) {
        try {
            // The user is cached under "autologin" before signing, so the cache is already written
            // if a later step throws and the failure path runs.
            PrefsHelper.getInstance(owner.owner.getContext()).saveObject("autologin", data);
            Map<String,Object> map = BeanToMap.toMap(data);
            String signature = (String) map.get("signature");
            map.remove("signature");
            // Signing runs on the map with its "signature" entry removed; data.signature is then
            // set back to the value read from the map.
            Crypto.sign(map, SdkManager.config.appKey);
            data.signature = signature;

            SdkManager.config.listener.onSuccess(IMFListenter.LOGIN, JSON.toJSONString(data));
            //记住账号密码
            AccountStore.save(owner.owner.context,owner.owner.account,owner.owner.password);
            owner.owner.dialog.dismiss();
        } catch (Exception e) {
            // Any exception in the block, not only one from signing, ends here as code -12 and a
            // toast.
            onFailure(-12, "signature fail");
        }
    }

    @Override
    public void onFailure(int errorCode, final String message) {
        // message + "" turns a null message into the text "null" rather than passing null to the
        // toast.
        Toast.makeText(owner.owner.getContext(), message + "", Toast.LENGTH_LONG).show();
    }
}
