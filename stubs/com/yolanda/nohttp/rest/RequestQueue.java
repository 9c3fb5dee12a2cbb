/*
 * Stand-in for NoHttp's RequestQueue (see NoHttp.java): runs the requests on a few worker threads and calls each
 * listener back on the main thread: onStart, then onSucceed (2xx) or onFailed (any other answer or an error), then
 * onFinish.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    private final ExecutorService workers;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final AtomicInteger unStarted = new AtomicInteger();
    private final AtomicInteger unFinished = new AtomicInteger();

    public RequestQueue(int threadPoolSize) {
        workers = Executors.newFixedThreadPool(threadPoolSize);
    }

    public int unStartSize() {
        return unStarted.get();
    }

    public int unFinishSize() {
        return unFinished.get();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> void add(final int what, final Request<T> request, final OnResponseListener listener) {
        unStarted.incrementAndGet();
        workers.execute(() -> {
            unFinished.incrementAndGet();
            unStarted.decrementAndGet();
            mainThread.post(() -> listener.onStart(what));
            StringBuilder body = new StringBuilder();
            int code;
            try {
                code = request.send(body);
            } catch (Exception e) {
                code = -1;
                body.setLength(0);
                body.append(e.toString());
            }
            final boolean succeeded = code >= 200 && code < 300;
            final Response response = new Response<>(body.toString());
            mainThread.post(() -> {
                if (succeeded) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                unFinished.decrementAndGet();
                listener.onFinish(what);
            });
        });
    }
}
