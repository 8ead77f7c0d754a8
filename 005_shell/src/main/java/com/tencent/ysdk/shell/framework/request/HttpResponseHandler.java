package com.tencent.ysdk.shell.framework.request;

/** Receives the answer to a request, on the UI looper. */
public interface HttpResponseHandler<T> {
    void onResponse(T response);
}
