/*
 * Lazily created singleton that owns one NoHttp request queue with a thread pool of three;
 * callbacks add requests through addRequest and call isIdle to decide when to hide the loading
 * dialog.
 */
package com.syrelia.sdk.request;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

public class RequestManager {

    private RequestQueue requestQueue;

    private static RequestManager instance;

    private RequestManager() {
        requestQueue = NoHttp.newRequestQueue(3);
    }

    public boolean isIdle(){
        // Idle means no request is waiting to start and none is left unfinished.
        return requestQueue.unFinishSize() == 0 && requestQueue.unStartSize() == 0;
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public <T> void addRequest(int what, Request<T> request, OnResponseListener responseListener) {
        requestQueue.add(what, request, responseListener);
    }
}
