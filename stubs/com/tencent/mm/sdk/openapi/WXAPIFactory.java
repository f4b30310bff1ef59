/*
 * Plain stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the old WeChat SDK (not served):
 * hands out an IWXAPI whose registerApp accepts any app id and does nothing else.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }
        };
    }
}
