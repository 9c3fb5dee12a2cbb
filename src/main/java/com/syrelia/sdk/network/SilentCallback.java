/*
 * Passes response text and failures straight to a ResponseHandler without touching the loading
 * dialog, for requests that should run with no visible progress.
 */
package com.syrelia.sdk.network;

import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class SilentCallback implements OnResponseListener<String> {

    private ResponseHandler handler;

    public SilentCallback(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        handler.handleResponse(response.get());
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        handler.onFailure(what, response.get());
    }

    @Override
    public void onFinish(int what) {
    }
}
