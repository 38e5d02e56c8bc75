// Stand-in for the Umeng social SDK's SocializeConfig: holds the single-sign-on handlers that wait for an
// activity result. No platform sign-in runs here, so none is ever waiting and getSsoHandler answers null.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private static final SocializeConfig config = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return config;
    }

    /** The handler waiting for the result of the given request code, or null when none is. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        // Always null, whatever the request code, so a caller never reaches authorizeCallBack; the
        // Umeng SDK's config answers with the handler a platform registered for its sign-in
        // request.
        return null;
    }
}
