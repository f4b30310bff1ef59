/*
 * Plain stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the old WeChat SDK (not served): the
 * app registers its app id and hands it pay requests, which no WeChat app takes; nothing is sent anywhere.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** No WeChat app here: a request (a payment) is never delivered, so nothing is ever paid. */
    default boolean sendReq(BaseReq req) { return false; }
}
