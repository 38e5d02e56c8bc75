/*
 * Starts an Alipay payment for one order and reports the outcome as a PayEvent on the default
 * EventBus. Each event carries the eventKey given at construction, so subscribers can tell
 * requests apart. pay builds a quoted key=value order string, signs it with the RSA private key,
 * appends the signature and sign type, and runs the PayTask call on a new thread. The result
 * string returns as a Message to mHandler, whose handleMessage parses it with PayResult and picks
 * the event from the result status. Every PayTask is built on the Activity passed to the
 * constructor.
 */
package com.dradatro.runjy.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dradatro.runjy.bean.PayEvent;
import com.dradatro.runjy.util.ToastManager;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayUtils extends Activity {

    /** 支付宝支付业务 */
    public static final int SDK_PAY_FLAG = 1;
    /** 检查支付宝账户是否存在 */
    public static final int SDK_CHECK_FLAG = 2;

    private String eventKey;
    private Activity mActivity;
    /**
     * This Handler is created in a field initializer, so the no-argument constructor binds it to
     * the Looper of the thread that constructs this object. Results are then handled on that
     * thread. Constructing on a thread without a Looper makes the Handler constructor throw.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay on the worker thread.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
                        // "6001"代表用户中途取消,"6002"代表网络连接出错
                        EventBus.getDefault().post(PayEvent.build(eventKey, PayEvent.ActionType.alipay_9000_success));

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        EventBus.getDefault().post(PayEvent.build(eventKey, PayEvent.ActionType.alipay_8000_loading));
                    } else {
                        // Any status other than 9000 or 8000 ends here as a generic error event.
                        // That includes a null status, because TextUtils.equals returns false for
                        // it.
                        EventBus.getDefault().post(PayEvent.build(eventKey, PayEvent.ActionType.alipay_error));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public AliPayUtils(Activity mActivity, String eventKey) {
        this.mActivity = mActivity;
        this.eventKey = eventKey;
    }

    /**
     * 客户端的重要说明： 由于Android平台特性，客户端传递给APP的订单支付结果是可以伪造的，可以绕过签名进行直接注入APK，
     * 实际是可以破解而并不是仅仅修改本地签名那么简单。实现时请商户根据自身需要进行加固处理，
     * 或者通过服务端查询订单支付结果，详情请查看官方文档。
     *
     * subject 商品名称 body 商品详情 price 订单支付金额 outTradeNo 商户订单号
     */
    public void pay(String subject, String body, String price, String outTradeNo) {
        // The signature covers exactly orderInfo, so the string must stay unchanged between
        // signing and assembly into payInfo.
        String orderInfo = getOrderInfo(subject, body, price, outTradeNo);
        String sign = sign(orderInfo);
        try {
            // The signature is URL-encoded before it is embedded. If UTF-8 encoding fails, the
            // exception is only printed and the raw signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, an orderInfo ending in &return_url="m.alipay.com" produces a payInfo ending
        // in &return_url="m.alipay.com"&sign="<encoded>"&sign_type="RSA".
        final String payInfo =
                orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // The PayTask call runs off the caller's thread. Its string result goes back to mHandler's
        // thread as an SDK_PAY_FLAG message, so handleMessage, not this thread, posts the event.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                if (payInfo != null) {
                    // 调用支付接口
                    String result = alipay.pay(payInfo);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 检查是否存在支付宝账户
     */
    public void check(View v) {
        // Uses the same worker-thread and handler pattern as pay, sending the account-check
        // boolean under SDK_CHECK_FLAG.
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(mActivity);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    /**
     * 获取支付宝 SDK 版本号
     */
    public void getSDKVersion() {
        // Runs on the caller's thread, with no worker, and shows the SDK's version string as a
        // toast on mActivity.
        PayTask payTask = new PayTask(this.mActivity);
        String version = payTask.getVersion();
        ToastManager.getInstance().showToast(this.mActivity, version);
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String subject, String body, String price, String outTradeNo) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + "seller@shop.example" + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://shop.example/pay/alipayNotify" + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Every value, fixed or caller-supplied, is wrapped in double quotes and joined with '&'.
        // Caller values go in verbatim, so a price of "0.01" yields &total_fee="0.01".
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     */
    private String sign(String content) {
        // SignUtils signs the order string with AlipayConfig.RSA_PRIVATE. pay URL-encodes the
        // result before appending it.
        return SignUtils.sign(content, AlipayConfig.RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        // This becomes the last key=value pair of payInfo, placed after the signature.
        return "sign_type=\"RSA\"";
    }

}
