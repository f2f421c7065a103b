/*
 * Stand-in for the WeChat SDK's pay response (billing stand-in): the answer to a PayReq,
 * delivered by IWXAPI.handleIntent in the app's wxapi.WXPayEntryActivity.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
