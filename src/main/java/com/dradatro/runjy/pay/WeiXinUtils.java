/*
 * Places a WeChat Pay order in two steps. First a signed XML unified order is posted and the XML
 * reply is decoded into a map. Only when both return_code and result_code are SUCCESS does a
 * second, separately signed PayReq go to the WeChat app. Both signatures come from genSign over a
 * sorted map, so the order of the parameters follows key order. pay blocks the calling thread
 * while a worker thread does the HTTP exchange. Any failure yields an empty map or the decoded
 * reply rather than an exception.
 */
package com.dradatro.runjy.pay;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.util.EncryptUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 微信支付：向微信支付统一下单接口提交订单，下单成功时用返回的 prepay_id 生成支付请求交给微信客户端，
 * 支付结果由微信回调 WXPayEntryActivity。pay 返回统一下单应答的各字段（return_code、result_code、
 * err_code、prepay_id 等），调用方根据 err_code 判断订单已支付（ORDERPAID）或余额不足（NOTENOUGH）。
 */
public class WeiXinUtils {

    private static final String TAG = "WeiXinUtils";

    // 统一下单接口
    private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    private IWXAPI msgApi;

    /**
     * activity 和 eventKey 是调用方的页面和事件键；应答由 pay 直接返回，这里用不到它们
     */
    public WeiXinUtils(IWXAPI msgApi, Activity activity, String eventKey) {
        this.msgApi = msgApi;
    }

    /**
     * 统一下单并发起支付。body 商品描述 detail 商品详情 totalFee 订单金额（分） outTradeNo 商户订单号。
     * 调用线程等统一下单的应答；请求失败时返回空的 map。
     */
    public Map<String, String> pay(String body, String detail, String totalFee, String outTradeNo) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            String entity = genProductArgs(body, detail, totalFee, outTradeNo);
            Log.d(TAG, "unifiedorder: " + entity);
            String content = httpPost(UNIFIED_ORDER_URL, entity);
            Log.d(TAG, "unifiedorder result: " + content);
            // The reply is returned whether it succeeded or not, so callers read err_code from the
            // same map.
            result = decodeXml(content);
            // Both codes must be SUCCESS: return_code reports the communication, and result_code
            // reports the business outcome, such as ORDERPAID.
            if ("SUCCESS".equals(result.get("return_code")) && "SUCCESS".equals(result.get("result_code"))) {
                sendPayReq(result.get("prepay_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 用 prepay_id 生成支付请求（再次签名）并交给微信
     */
    private void sendPayReq(String prepayId) throws NoSuchAlgorithmException {
        PayReq req = new PayReq();
        req.appId = WeiXinConfig.APP_ID;
        req.partnerId = WeiXinConfig.MCH_ID;
        req.prepayId = prepayId;
        // The fixed package value Sign=WXPay is part of what gets signed below.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        // The timestamp is in whole seconds, e.g. 1234567890123 ms becomes 1234567890.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        // The PayReq signature uses lowercase names without underscores, unlike the unified order
        // fields, and a new nonce, so it is computed afresh rather than reusing the order
        // signature.
        SortedMap<String, String> signParams = new TreeMap<String, String>();
        signParams.put("appid", req.appId);
        signParams.put("noncestr", req.nonceStr);
        signParams.put("package", req.packageValue);
        signParams.put("partnerid", req.partnerId);
        signParams.put("prepayid", req.prepayId);
        signParams.put("timestamp", req.timeStamp);
        req.sign = genSign(signParams);

        msgApi.sendReq(req);
    }

    /**
     * 统一下单的请求参数，按微信支付规则签名后组成 xml
     */
    private String genProductArgs(String body, String detail, String totalFee, String outTradeNo)
            throws NoSuchAlgorithmException {
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", WeiXinConfig.APP_ID);
        params.put("mch_id", WeiXinConfig.MCH_ID);
        params.put("nonce_str", genNonceStr());
        params.put("body", body);
        params.put("detail", detail);
        params.put("out_trade_no", outTradeNo);
        params.put("total_fee", totalFee);
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", WeiXinConfig.NOTIFY_URL);
        params.put("trade_type", "APP");
        // sign is added only after it is computed, so it never signs itself; the TreeMap then
        // places it among the other fields in alphabetical order in the XML.
        params.put("sign", genSign(params));
        return toXml(params);
    }

    /**
     * 签名：参数按参数名 ASCII 码排序，拼成 key1=value1&key2=value2，空值不参与，
     * 末尾拼上 &key=API密钥，MD5 后转大写
     */
    private String genSign(SortedMap<String, String> params) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Empty values are left out of the signature, but toXml still writes them unless they
            // are null, e.g. an empty detail appears in the XML as an empty tag.
            if (entry.getValue() == null || entry.getValue().length() == 0) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // The API key goes last, outside the sorted pairs, e.g. appid=a&body=b&key=K is the string
        // that gets hashed.
        sb.append("key=").append(WeiXinConfig.API_KEY);
        return EncryptUtil.md5(sb.toString()).toUpperCase();
    }

    private String genNonceStr() throws NoSuchAlgorithmException {
        Random random = new Random();
        // The nonce is the MD5 of a random number below 10000 joined with the current millis, so
        // each call gets a new value.
        return EncryptUtil.md5(String.valueOf(random.nextInt(10000)) + System.currentTimeMillis());
    }

    private String toXml(SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            sb.append('<').append(entry.getKey()).append('>');
            sb.append(entry.getValue());
            sb.append("</").append(entry.getKey()).append('>');
        }
        sb.append("</xml>");
        return sb.toString();
    }

    /**
     * 把应答 xml 的各子节点解析为 map
     */
    private Map<String, String> decodeXml(String content) throws Exception {
        Map<String, String> xml = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(content));
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            // The root xml element is skipped. The text of every other start tag becomes a map
            // entry, and nextText moves the parser to the end of that tag.
            if (event == XmlPullParser.START_TAG && !"xml".equals(nodeName)) {
                xml.put(nodeName, parser.nextText());
            }
            event = parser.next();
        }
        return xml;
    }

    /**
     * 以 UTF-8 提交 xml，地址与接口请求一样按 runjy.server 改写。调用方在主线程上等应答，
     * 而主线程不许联网，所以请求在工作线程上发出
     */
    private String httpPost(final String url, final String entity) throws Exception {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return post(url, entity);
            }
        });
        // A new thread runs the task on each call. get blocks until post returns and rethrows any
        // failure wrapped in an ExecutionException, which pay catches.
        new Thread(task).start();
        return task.get();
    }

    private String post(String url, String entity) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(RequestManager.rewriteUrl(url)).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Connect and read each time out after 10 seconds, which limits how long pay blocks.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(entity.getBytes("UTF-8"));
            os.close();

            // getInputStream throws for HTTP error statuses, so only the body of a successful
            // reply is ever decoded.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            // disconnect runs even when writing or reading fails, releasing the connection.
            conn.disconnect();
        }
    }
}
