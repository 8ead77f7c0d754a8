// Stand-in for the WeChat open SDK's API interface (a sign-in service, not rebuilt): the shell only holds and type-checks it.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
}
