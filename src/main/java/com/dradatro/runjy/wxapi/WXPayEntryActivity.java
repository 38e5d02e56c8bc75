/*
 * Handles WeChat pay results for three flows, picked by the static type field. WechatReciver must
 * get its broadcast before payment so that type and the flow's data are stored: D_weChat and
 * orderId for "Dumpling"; weChat, money and source for "wallet". onCreate and onNewIntent pass the
 * incoming intent to the WeChat API, which calls back onResp. onResp shows a toast, notifies other
 * screens by broadcast or EventBus, and then finishes, either at once or after a network task
 * whose callback opens the next screen.
 */
package com.dradatro.runjy.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dradatro.runjy.R;
import com.dradatro.runjy.bean.PayEvent;
import com.sinoglobal.dumping.activity.Dumpling_DumplingsShareActivity;
import com.sinoglobal.dumping.api.Dumpling_RemoteImpl;
import com.sinoglobal.dumping.base.Dumpling_SinoAsyncTask;
import com.sinoglobal.dumping.bean.Dumpling_DumplingPaySuccessVo;
import com.sinoglobal.dumping.bean.Dumpling_DumplingPayVo;
import com.sinoglobal.wallet.activity.W_RechargeDetailsActivity;
import com.sinoglobal.wallet.entity.RsWechat;
import com.sinoglobal.wallet.entity.W_OrderStateEntiy;
import com.sinoglobal.wallet.task.MyAsyncTask;
import com.sinoglobal.wallet.util.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    /**
     * These fields are static so values written by WechatReciver, which has no activity instance,
     * are still there when WeChat later starts this activity.
     */
    private static RsWechat weChat;
    /**
     * Starts at "-1"; getOrderState also sets "3" when the server reports an order state other
     * than "3".
     */
    private String isRecharge = "-1";//1成功,2取消
    /**
     * Sent as payStyle to W_RechargeDetailsActivity and never changed here.
     */
    private int payStyle = 4;
    private IWXAPI api;
    private static String money;
    private static String source;
    /**
     * Empty by default, so if no broadcast arrived, onResp takes its last branch and posts a
     * PayEvent for OrderPayActivity.
     */
    private static String type = "";
    private static String orderId;
    private static Dumpling_DumplingPayVo.DumplingPayListVo D_weChat;

    /**
     * Acts only on the one action string and overwrites the data of whichever flow the Type extra
     * names, leaving the other flow's fields as they were. Any other Type value still replaces
     * type, which sends later responses to the EventBus branch.
     */
    public static class WechatReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sinoglobal.wallet.receiver.WeChatReciver.runJY")) {
                type = intent.getStringExtra("Type");
                if ("Dumpling".equals(type)) {
                    D_weChat = (Dumpling_DumplingPayVo.DumplingPayListVo) intent.getSerializableExtra("WeChat");
                    orderId = intent.getStringExtra("Orderid");
                    LogUtils.v("orderId==" + orderId);
                } else if ("wallet".equals(type)) {
                    weChat = (RsWechat) intent.getSerializableExtra("WeChat");
                    money = intent.getStringExtra("Money");
                    source = intent.getStringExtra("Source");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failures here are only printed, leaving the activity open with the pay_result layout.
        try {
            setContentView(R.layout.pay_result);

            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // setIntent makes later getIntent calls return the new intent; the same api instance
            // then dispatches it to onReq or onResp.
            setIntent(intent);
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WeChat requests are only logged; this activity acts only on responses.
     */
    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onPayFinish, errCode = " + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of any other type leave the activity open. Exceptions in the handling are
        // printed and swallowed, so a throw partway through skips any later navigation.
        try {
            // 5: WeChat pay response
            if (resp.getType() == 5) {
                if ("Dumpling".equals(type)) {
                    // Codes are compared as strings: "0" success, "-2" cancel, "-1" failure. Any
                    // other code in this flow shows nothing and leaves the activity open.
                    if ("0".equals(String.valueOf(resp.errCode))) {
                        Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        isRecharge = "1";
                        // No finish here; the Dumpling task finishes only after a successful
                        // server reply.
                        dumpingPaySuccessNet();
                    } else if ("-2".equals(String.valueOf(resp.errCode))) {
                        Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        isRecharge = "2";
                        finish();
                    } else if ("-1".equals(String.valueOf(resp.errCode))) {
                        Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else if ("wallet".equals(type)) {
                    if ("0".equals(String.valueOf(resp.errCode))) {
                        Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        isRecharge = "1";
                        // Sends the recharge-details action, plus the record-details action only
                        // when source is "Record", before a new W_RechargeDetailsActivity can be
                        // opened.
                        sendDestoryRDBroadcast();
                        if ("Record".equals(source)) {
                            sendDestoryRRDBroadcast();
                        }
                        // weChat must have been set by a wallet broadcast; its trade number is the
                        // order being looked up. The details screen opens only from that lookup's
                        // callback.
                        getOrderState(weChat.getTrade_sn());
                    } else if ("-2".equals(String.valueOf(resp.errCode))) {
                        Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        isRecharge = "2";
                        sendDestoryRDBroadcast();
                        if ("Record".equals(source)) {
                            sendDestoryRRDBroadcast();
                        }
                        // Cancel skips the server check and opens the details screen directly with
                        // isRecharge "2".
                        Bundle bundle = new Bundle();
                        bundle.putString("isRecharge", isRecharge);
                        bundle.putString("Money", money);
                        bundle.putString("Source", source);
                        bundle.putInt("payStyle", payStyle);
                        bundle.putSerializable("WeChat", weChat);
                        goIntent(W_RechargeDetailsActivity.class, bundle);
                        finish();
                    } else if ("-1".equals(String.valueOf(resp.errCode))) {
                        Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    // Failure sends only the record-details action, opens no details screen and
                    // leaves isRecharge unchanged.
                    if ("Record".equals(source)) {
                        sendDestoryRRDBroadcast();
                    }
                        finish();
                    }
                } else {
                    // Any flow other than Dumpling and wallet reports to OrderPayActivity through
                    // EventBus: code 0 maps to the success action, every other code to the error
                    // action.
                    if (resp.errCode == 0) {
                        EventBus.getDefault().post(PayEvent.build("OrderPayActivity", PayEvent.ActionType.alipay_9000_success));
                    } else {
                        EventBus.getDefault().post(PayEvent.build("OrderPayActivity", PayEvent.ActionType.alipay_error));
                    }
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订单状态
     */
    private void getOrderState(final String orderSn) {
        // Looks up the order in before and acts on it in after; a null result or an exception does
        // nothing, so the activity stays open.
        new MyAsyncTask<W_OrderStateEntiy>(true, this, true) {
            @Override
            public W_OrderStateEntiy before(Void... params) throws Exception {
                return com.sinoglobal.wallet.api.RemoteImpl.getInstance().getOrderState(WXPayEntryActivity.this, orderSn);
            }

            @Override
            public void after(W_OrderStateEntiy result) {
                if (result != null) {
                    // Code "100" means the server answered: order state "3" counts as success
                    // ("1"), any other state as "3". Otherwise the server message is shown and the
                    // details screen still opens, with isRecharge still "1" from onResp.
                    if (result.getCode().equals("100")) {
                        String orderState = result.getRs();
                        if ("3".equals(orderState)) {
                            isRecharge = "1";
                        } else {
                            isRecharge = "3";
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("isRecharge", isRecharge);
                        bundle.putString("Money", money);
                        bundle.putString("Source", source);
                        bundle.putInt("payStyle", payStyle);
                        bundle.putSerializable("WeChat", weChat);
                        goIntent(W_RechargeDetailsActivity.class, bundle);
                        finish();
                    } else {
                        Toast.makeText(WXPayEntryActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString("isRecharge", isRecharge);
                        bundle.putString("Money", money);
                        bundle.putString("Source", source);
                        bundle.putInt("payStyle", payStyle);
                        bundle.putSerializable("WeChat", weChat);
                        goIntent(W_RechargeDetailsActivity.class, bundle);
                        finish();
                    }
                }
            }

            @Override
            public void exception() {
            }
        }.execute();
    }

    /**
     * 根据Class打开Activity
     */
    public void goIntent(Class<?> toClsActivity, Bundle bundle) {
        // A null bundle starts the target with no extras; otherwise all of the bundle's entries
        // are copied into the intent.
        Intent intent = new Intent(WXPayEntryActivity.this, toClsActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    private void sendDestoryRDBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.sinoglobal.wallet.receiver.rechargeDetailsActivityReciver");
        sendBroadcast(intent);
    }

    private void sendDestoryRRDBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.sinoglobal.wallet.receiver.rechargeRecordDetailsReciver");
        sendBroadcast(intent);
    }

    /**
     * Reports the Dumpling payment for orderId. On code 100 it opens
     * Dumpling_DumplingsShareActivity with the result's pannikin id as paySuccessId and finishes.
     * Any other code only shows the server message, and a null result or an exception does
     * nothing, so in those cases the activity stays open.
     */
    private void dumpingPaySuccessNet() {
        new Dumpling_SinoAsyncTask<Void, Void, Dumpling_DumplingPaySuccessVo>(WXPayEntryActivity.this, false, true) {
            @Override
            public Dumpling_DumplingPaySuccessVo before(Void... params) throws Exception {
                return Dumpling_RemoteImpl.getInstance().DumplingPaySuccess(orderId);
            }

            @Override
            public void after(Dumpling_DumplingPaySuccessVo result) {
                if (result != null) {
                    if (result.getCode() == 100) {
                        Toast.makeText(WXPayEntryActivity.this, "dumpingPaySuccessNet", Toast.LENGTH_SHORT).show();
                        String paySuccessId = result.getResultList().getPannikinId().toString();
                        Intent pay_intent = new Intent();
                        pay_intent.setClass(WXPayEntryActivity.this,
                                Dumpling_DumplingsShareActivity.class);
                        pay_intent.putExtra("paySuccessId", paySuccessId);
                        startActivity(pay_intent);
                        WXPayEntryActivity.this.finish();
                    } else {
                        Toast.makeText(WXPayEntryActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void exception() {
            }

        }.execute();
    }
}
