/*
 * Receives the WeChat share result through the Umeng WeChat callback activity, turns the
 * response's error code into a short message shown as a toast, and closes itself.
 */
package com.dradatro.runjy.wxapi;

import com.dradatro.runjy.util.ToastManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements
        IWXAPIEventHandler {
    @Override
    public void onResp(BaseResp resp) {
        String result = null;
        // Success, user cancel and auth denied each get their own message; any other code gets the
        // generic returned message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;
            default:
                result = "分享返回";
                break;
        }
        ToastManager.getInstance().showToast(this, result);
        // Finishing right after the toast keeps this callback screen from staying open.
        finish();
    }


}
