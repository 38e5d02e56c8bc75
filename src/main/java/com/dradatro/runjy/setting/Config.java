/*
 * Collects server base URLs, project and signing keys and global switches, and signs request
 * payloads. BASE_Coupon_SERVER, BASE_SERVER2 and BASE_domainName are all built from BASE_SERVER
 * when the class loads, so changing it moves all three.
 */
package com.dradatro.runjy.setting;

import com.dradatro.runjy.util.EncryptUtil;

import java.security.NoSuchAlgorithmException;

public class Config {
    public static final String CHAR_SET_UTF8 = "UTF-8";

    private static final String BASE_SERVER = "http://shop.example/";
    public static final String BASE_Coupon_SERVER = BASE_SERVER + "detail/";
    public static final String BASE_SERVER2 = BASE_SERVER + "webservice/";

    // 系统参数
    public static final String BASE_proIden_id = "YOUR_PROJECT_ID";       //PRO_IDEN=项目标识
    public static final String BASE_domainName = BASE_SERVER;

    // 签名参数
    public static final String BASE_SERVER_APP_KEY = "YOUR_APP_KEY";

    // 用于活动请求
    public static final String BASE_HTTPS_Activity_SERVER = "http://events.example/";
    public static final String BASE_HTTPS_Activity_KEY = "YOUR_ACTIVITY_KEY";

    /**
     * Unlike the constants, these are writable statics that any code can change at runtime.
     */
    public static boolean isDebug = false;
    public static boolean isMessageSwitchOn = false;

    // 用户中心
    public static final String BASE_HTTPS_SERVER_USER_CENTER = "http://accounts.example/";

    // 业务参数签名：md5(md5(json) + APP_KEY)
    public static String request_signStr(String json) throws NoSuchAlgorithmException {
        // The inner digest string is concatenated with BASE_SERVER_APP_KEY and hashed again. A
        // NoSuchAlgorithmException from EncryptUtil passes up to the caller.
        String md5 = EncryptUtil.md5(json);
        return EncryptUtil.md5(md5 + Config.BASE_SERVER_APP_KEY);
    }

}
