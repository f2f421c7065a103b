/*
 * Stand-in for the WeChat SDK's response base class (billing stand-in): what
 * IWXAPIEventHandler.onResp receives; errCode 0 = success, -2 = cancelled by the user.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /** Kind of the answered request (5 = pay). */
    public abstract int getType();
}
