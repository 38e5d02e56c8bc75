/*
 * Makes SHA1withRSA signatures from a base64 PKCS8 private key and returns the signature as
 * unwrapped base64, on a single line.
 */
package com.dradatro.runjy.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 用商户私钥（pkcs8，base64）对订单信息做 RSA 签名，返回 base64 编码的签名。
     * 私钥无效（如未配置的占位值）时返回空串：订单照常提交，由支付宝以签名错误拒绝，
     * 结果按支付失败处理。
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            // The content is signed as UTF-8 bytes, so the verifier must hash the same encoding of
            // the order string.
            signature.update(content.getBytes(DEFAULT_CHARSET));

            byte[] signed = signature.sign();
            // NO_WRAP keeps the result free of the line breaks that DEFAULT would insert every 76
            // characters.
            return Base64.encodeToString(signed, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
