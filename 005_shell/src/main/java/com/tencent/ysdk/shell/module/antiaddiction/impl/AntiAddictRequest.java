/*
 * Wraps one of the three anti-addiction paths and a caller-built parameter map as a YSDKRequest
 * whose fillParams hook supplies those parameters.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;
import com.tencent.ysdk.shell.framework.request.YSDKResponse;

import java.util.Map;

/**
 * An anti-addiction or real-name call: a path and the parameters given.
 */
public class AntiAddictRequest<T extends YSDKResponse> extends YSDKRequest<T> {
    public static final String PATH_CERTIFICATION = "/anti/certification";
    public static final String PATH_REPORT_PLAY_TIME = "/anti/report_play_time";
    public static final String PATH_REPORT_EXECUTE = "/anti/report_execute";

    private final Map<String, String> mParams;

    public AntiAddictRequest(String path, Map<String, String> params, Class<T> responseClass,
                             HttpResponseHandler<T> handler) {
        super(path, responseClass, handler);
        // The map is kept by reference, so entries the caller adds before the parameters are
        // filled are included too.
        mParams = params;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        // putAll replaces any entry already in params under the same key.
        params.putAll(mParams);
    }
}
