/*
 * Holds the WeChat Pay app ID, merchant number, API key and callback URL as constants for other
 * payment code to read.
 */
package com.dradatro.runjy.pay;

public class WeiXinConfig {

    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    // 商户号
    public static final String MCH_ID = "YOUR_WEIXIN_MCH_ID";

    // API密钥，在商户平台设置
    public static final String API_KEY = "YOUR_WEIXIN_API_KEY";

    // 微信回调路径
    public static final String NOTIFY_URL = "http://shop.example/pay/weixinNotify";

}
