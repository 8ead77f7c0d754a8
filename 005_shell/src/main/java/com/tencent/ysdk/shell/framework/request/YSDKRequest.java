package com.tencent.ysdk.shell.framework.request;

import java.util.Map;

/** A call to the YSDK backend: its path, its parameters, and the response class it is answered with. */
public abstract class YSDKRequest<T extends YSDKResponse> {
    private final String mPath;
    private final Class<T> mResponseClass;
    private final HttpResponseHandler<T> mHandler;

    protected YSDKRequest(String path, Class<T> responseClass, HttpResponseHandler<T> handler) {
        mPath = path;
        mResponseClass = responseClass;
        mHandler = handler;
    }

    /** The path appended to the domain, e.g. "/user/guest_login". */
    public String getPath() {
        return mPath;
    }

    /** Puts the request's parameters into params. */
    protected abstract void fillParams(Map<String, String> params);

    Class<T> getResponseClass() {
        return mResponseClass;
    }

    HttpResponseHandler<T> getHandler() {
        return mHandler;
    }
}
