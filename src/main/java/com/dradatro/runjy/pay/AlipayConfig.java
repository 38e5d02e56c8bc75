/*
 * Holds the merchant RSA private key as base64 PKCS8 text.
 */
package com.dradatro.runjy.pay;

public class AlipayConfig {

    // 商户私钥，pkcs8 格式，base64 编码
    public static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

}
