package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

/** Receives the player's real-name certification state. */
public interface QueryCertificationCallback {
    void onQueryCertification(CertificationRect rect);
}
