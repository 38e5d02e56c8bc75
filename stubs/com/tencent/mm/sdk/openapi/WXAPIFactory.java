// Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. WeChat is billing and can't be had
// here, so WeChat never pays: sendReq answers the way WeChat calls the app back, by starting the app's
// <package>.wxapi.WXPayEntryActivity (pay requests, type 5) or <package>.wxapi.WXEntryActivity (other
// requests), and handleIntent in that activity hands its handler a BaseResp with
// ErrCode.ERR_USER_CANCEL, never ERR_OK.
// For tests only: setPaidForTest(true) makes the following answers ERR_OK (paid); nothing else calls it.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "wxapi_stand_in_type";
    private static final String EXTRA_ERR_CODE = "wxapi_stand_in_errCode";

    private static volatile boolean paidForTest = false;

    /** For tests only: whether WeChat answers the following requests as paid (ERR_OK). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAPI(context);
    }

    private static class WXAPI implements IWXAPI {
        private final Context context;

        WXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            int errCode = paidForTest ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            String entry = req.getType() == 5 ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only intents made by sendReq here carry these extras, so onReq is never called. In
            // the WeChat SDK, handleIntent also hands requests coming from WeChat to onReq.
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)));
            return true;
        }
    }
}
