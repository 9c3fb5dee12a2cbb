/*
 * Handles the svm response. On success it saves the PurchaseRecord under "svm" and requests
 * config. On failure it posts requestSvm again after RETRY_DELAY on the main looper and reports
 * init failure 202 each time, writing to the Android log rather than SdkLogger.
 */
package com.syrelia.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syrelia.sdk.model.PurchaseRecord;
import com.syrelia.sdk.network.ResponseHandler;

final class SvmHandler extends ResponseHandler<PurchaseRecord> {
    @Override
    public void onSuccess(PurchaseRecord data) {
        SdkConfig.helper.saveObject("svm", data);
        SdkApi.requestConfig();
    }

    @Override
    public void onFailure(int responseCode, String message) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkApi.requestSvm();
            }
        }, SdkApi.RETRY_DELAY);
        SdkManager.config.listener.onFaild(IMFListenter.INIT,202,"fail svm");
        Log.e("init----->", "fail svm");
    }
}
