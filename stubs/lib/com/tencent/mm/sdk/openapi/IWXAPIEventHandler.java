/*
 * Stand-in for the WeChat SDK's event handler (billing stand-in): receives what
 * IWXAPI.handleIntent finds in the intent that started the app's WeChat entry activity.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
