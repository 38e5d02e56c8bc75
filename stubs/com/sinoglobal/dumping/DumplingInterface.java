// Stand-in for the dumpling (money game) module's DumplingInterface: the app tells the module who is
// signed in. Here it keeps that user's id, so a run can read who is logged in.
package com.sinoglobal.dumping;

import android.content.Context;

public class DumplingInterface {

    private static String userId;

    public static synchronized void login(Context context, String userName, String userId) {
        DumplingInterface.userId = userId;
    }

    public static synchronized void logout(Context context) {
        userId = null;
    }

    public static synchronized boolean isLogin() {
        return userId != null;
    }

    public static synchronized String getUserId() {
        return userId;
    }
}
