// Stand-in for the Umeng social SDK's UMSsoHandler: a platform's single-sign-on handler that takes the
// result of the sign-in activity. No platform sign-in runs here, so there is nothing to complete.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    /**
     * Empty body, so the sign-in result is dropped; the Umeng SDK's handler passes it to the
     * platform's SDK to finish signing in.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
