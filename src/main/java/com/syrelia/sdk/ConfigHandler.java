/*
 * Handles the config response. On success it saves the LoginInfo under "config" and requests the
 * notice, which continues initialization. On failure it posts requestConfig again after
 * RETRY_DELAY on the main looper and reports init failure 203 to the listener each time, so
 * repeated failures reach the listener repeatedly.
 */
package com.syrelia.sdk;

import android.os.Handler;
import android.os.Looper;

import com.syrelia.sdk.log.SdkLogger;
import com.syrelia.sdk.model.LoginInfo;
import com.syrelia.sdk.network.ResponseHandler;

final class ConfigHandler extends ResponseHandler<LoginInfo> {
    @Override
    public void onSuccess(LoginInfo data) {
        SdkConfig.helper.saveObject("config", data);
        SdkApi.requestNotice();
    }
    @Override
    public void onFailure(int responseCode, String message) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkApi.requestConfig();
            }
        }, SdkApi.RETRY_DELAY);
        SdkManager.config.listener.onFaild(IMFListenter.INIT,203,"fail config");
        SdkLogger.log("init----->fail config");
    }
}
