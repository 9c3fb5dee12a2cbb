/*
 * Receives the server's answer to SdkApi.verifyGooglePurchase for one purchase saved by
 * GPBridgeActivity.savePurchase. handleResponse replaces the base method and reads a ServerResult
 * directly, so no signature comparison runs on this reply. Code 0 removes the purchase from the
 * stored history and reports success. Any other code, or a request failure, reports an error and
 * starts PurchasePollingService. Both methods finish the activity at the end.
 */
package com.syrelia.sdk.billing;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.a.a.k;
import com.syrelia.sdk.IMFListenter;
import com.syrelia.sdk.PurchasePollingService;
import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.log.SdkLogger;
import com.syrelia.sdk.mfevent.FBAppsflyer;
import com.syrelia.sdk.model.ServerResult;
import com.syrelia.sdk.network.ResponseHandler;
import com.syrelia.sdk.LocalStorage;

class PurchaseCallback extends ResponseHandler {

    final GPBridgeActivity activity;
    final k purchase;

    PurchaseCallback(GPBridgeActivity activity, k purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }

    @Override
    public void handleResponse(String response) {
        SdkLogger.log(response);

        ServerResult result = JSON.parseObject(response, ServerResult.class);
        if (result.code == 0) {
            // Removes the same object that savePurchase added, then rewrites GP_Purchases so the
            // verified purchase is no longer stored.
            activity.purchaseHistory.purchases.remove(this.purchase);
            LocalStorage.put("GP_Purchases", activity.purchaseHistory);

            SdkManager.config.listener.onSuccess(IMFListenter.PAY, "success");

            double dealPrice = Double.valueOf(SdkManager.lastDealPrice);
            FBAppsflyer.getInstance().logPurchase(purchase.getDeveloperPayload(), dealPrice);
        } else {
            SdkManager.config.listener.onFaild(IMFListenter.PAY, 205, "server validate fail");
            Log.e("pay","pay error");

            // On this path the purchase stays in GP_Purchases, since only code 0 removes it.
            Intent service = new Intent(activity, PurchasePollingService.class);
            activity.startService(service);
        }

        activity.finish();
    }

    @Override
    public void onFailure(int responseCode, String errorMessage) {
        SdkLogger.log("pay server err");
        SdkManager.config.listener.onFaild(IMFListenter.PAY, 206, "pay fail");
        Log.e("pay","pay fail");

        Intent service = new Intent(activity, PurchasePollingService.class);
        activity.startService(service);

        activity.finish();
    }

}
