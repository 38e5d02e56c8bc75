// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /**
     * WeChat's SDK defines more codes, ERR_COMM among them.
     */
    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    /** The type of the request this answers (5: pay). */
    public int getType() {
        return type;
    }
}
