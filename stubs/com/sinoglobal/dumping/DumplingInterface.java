// Stand-in for the dumpling (money game) module's DumplingInterface: the app tells the module who is
// signed in. Here it keeps that user, so a run can read who is logged in.
package com.sinoglobal.dumping;

import android.content.Context;

public class DumplingInterface {

    private static String userName;
    private static String userId;

    public static synchronized void login(Context context, String userName, String userId) {
        DumplingInterface.userName = userName;
        DumplingInterface.userId = userId;
    }

    public static synchronized void logout(Context context) {
        userName = null;
        userId = null;
    }

    public static synchronized boolean isLogin() {
        return userId != null;
    }

    public static synchronized String getUserName() {
        return userName;
    }

    public static synchronized String getUserId() {
        return userId;
    }
}
