/*
 * Plain stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the old WeChat SDK (not served): the
 * app only registers its app id; nothing is sent anywhere.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** No WeChat app here: a request (a payment) is never delivered, so nothing is ever paid. */
    default boolean sendReq(BaseReq req) { return false; }
}
