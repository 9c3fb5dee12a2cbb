/* Stand-in for NoHttp's Response (see NoHttp.java): the answer's body, or the error's message. */
package com.yolanda.nohttp.rest;

public class Response<T> {

    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
