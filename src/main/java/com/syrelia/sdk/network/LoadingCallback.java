/*
 * Hands the raw response text to a ResponseHandler without unwrapping any envelope, and shows the
 * shared loading dialog when a request starts. When a request finishes, the dialog is hidden only
 * once RequestManager's queue has no started or unstarted requests left, so overlapping requests
 * keep it visible.
 */
package com.syrelia.sdk.network;

import com.syrelia.sdk.SdkManager;
import com.syrelia.sdk.request.RequestManager;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class LoadingCallback implements OnResponseListener<String> {

    private ResponseHandler handler;

    public LoadingCallback(ResponseHandler handler) {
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
        // The whole body goes to handleResponse, so the handler's type argument must match the
        // top-level JSON.
        handler.handleResponse(response.get());
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // The request's what value is passed where handlers expect a response code.
        handler.onFailure(what, response.get());
    }

    @Override
    public void onFinish(int what) {
        if (SdkManager.loadingDialog != null) {
            if(RequestManager.getInstance().isIdle()) {
                SdkManager.loadingDialog.dismiss();
            }
        }

    }
}
