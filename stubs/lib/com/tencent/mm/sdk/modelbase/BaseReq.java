/*
 * Stand-in for the WeChat SDK's request base class (billing stand-in): a request sent through
 * IWXAPI.sendReq; getType() says which kind (5 = pay).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
