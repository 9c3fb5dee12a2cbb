/*
 * Stand-in for the NoHttp HTTP client library (no registry serves it): a small working replacement with only
 * the members the SDK calls. Requests really go out over HTTP(S) with HttpURLConnection.
 */
package com.yolanda.nohttp;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

public class NoHttp {

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }
}
