// Stand-in for the Alipay SDK's PayTask. Alipay is billing and can't be had here, so it never pays:
// pay() answers Alipay's result string with resultStatus={6001} (the user cancelled), there is no
// Alipay account on this device, and getVersion() names the stand-in.
// For tests only: setPaidForTest(true) makes the following pay() calls answer resultStatus={9000}
// (paid); nothing else calls it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTest = false;

    /** For tests only: whether the following pay() calls answer as paid (9000). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; answers "resultStatus={..};memo={..};result={..}". */
    public String pay(String payInfo) {
        // This answers at once, unlike Alipay's pay(), which blocks until the payment ends and
        // must be called off the main thread.
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    public String getVersion() {
        return "stand-in";
    }
}
