// Stand-in for the WeChat SDK's BaseReq: a request the app sends to WeChat through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The kind of request; a pay request is 5. The answer to it carries the same type. */
    public abstract int getType();
}
