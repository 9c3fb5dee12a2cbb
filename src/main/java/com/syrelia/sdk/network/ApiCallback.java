/*
 * Adapts a NoHttp response listener to a ResponseHandler for replies wrapped in an envelope with a
 * status, message fields and a string data payload. onStart shows the shared loading dialog, and
 * onFailed and onFinish hide it only when RequestManager reports no queued or running requests, so
 * a single dialog covers overlapping calls. The data string of a successful envelope goes to the
 * handler. In login state 2, a non-empty token found in that data is also saved with the status
 * and username in the info preferences.
 */
package com.syrelia.sdk.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.log.SdkLogger;
import com.syrelia.sdk.model.TokenParser;
import com.syrelia.sdk.request.RequestManager;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class ApiCallback implements OnResponseListener<String> {

    private ResponseHandler handler;

    public ApiCallback(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart(int what) {
        if (SdkManager.loadingDialog != null) {
            if(!SdkManager.loadingDialog.isShowing())
                SdkManager.loadingDialog.show();
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        ApiResponse<String> parsedObj = null;
        try {
            SdkLogger.log("" + response.get());
            // ApiResponseType supplies the generic type ApiResponse<String> to fastjson; any parse
            // failure is reported as code -99 with an empty message.
            parsedObj = JSONObject.parseObject(response.get(), new ApiResponseType(this));
        } catch (Exception ex) {
            handler.onFailure(-99, "");
            return;
        }

        // Only the exact status "success" counts; any other status passes messageCode and message
        // to the handler.
        if (parsedObj.status.equals("success")) {
            if (SdkManager.loginState == 2) {
                SharedPreferences info_sp = SdkManager.appContext.getSharedPreferences("info", Context.MODE_PRIVATE);
                String token = TokenParser.getInstance().parseToken(parsedObj.data);
                String username = TokenParser.getInstance().parseUsername(parsedObj.data);
                // Nothing is written when the data holds no token, so values saved earlier stay in
                // place.
                if (!token.equals("")) {
                    info_sp.edit().putString("token", token).commit();
                    info_sp.edit().putString("status", parsedObj.status).commit();
                    info_sp.edit().putString("username", username).commit();
                }

            }
            handler.handleResponse(parsedObj.data);
        } else {
            handler.onFailure(parsedObj.messageCode, parsedObj.message);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

        if (SdkManager.loadingDialog != null) {
            if (RequestManager.getInstance().isIdle()) {
                SdkManager.loadingDialog.dismiss();
            }
        }

        handler.onFailure(what, response.get());
    }

    @Override
    public void onFinish(int what) {
        if (SdkManager.loadingDialog != null) {
            if (RequestManager.getInstance().isIdle()) {
                SdkManager.loadingDialog.dismiss();
            }
        }
    }
}
