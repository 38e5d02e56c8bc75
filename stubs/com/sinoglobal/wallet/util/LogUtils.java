// Stand-in for the wallet module's LogUtils: writes to android.util.Log.
package com.sinoglobal.wallet.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "wallet";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
