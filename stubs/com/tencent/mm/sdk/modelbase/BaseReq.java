/*
 * Plain stand-in for com.tencent.mm.sdk.modelbase.BaseReq of the old WeChat SDK (not served): the
 * base of the requests handed to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
