/*
 * Plain stand-in for com.tencent.mm.sdk.modelpay.PayReq of the old WeChat SDK (not served): a
 * WeChat Pay request, with the fields the app fills.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String prepayId;
}
