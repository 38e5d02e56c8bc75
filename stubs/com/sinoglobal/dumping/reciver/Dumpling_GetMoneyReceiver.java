// Stand-in for the dumpling (money game) module's Dumpling_GetMoneyReceiver: when a user signs in
// through the module, it broadcasts ACTION_LOGIN with the user as JSON in the extra EXTRA_USER_INFO
// (the fields of Dumpling_UserInfoVo); this receiver hands that user to the registered login observer.
package com.sinoglobal.dumping.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sinoglobal.dumping.bean.Dumpling_UserInfoVo;

public class Dumpling_GetMoneyReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGIN = "com.sinoglobal.dumping.action.LOGIN";
    public static final String EXTRA_USER_INFO = "userInfo";

    public interface OnLogInReceiverObserver {
        void onLoginObserver(Dumpling_UserInfoVo vo);
    }

    private static OnLogInReceiverObserver loginObserver;

    public static void setOnLoginReceiverObserver(OnLogInReceiverObserver observer) {
        loginObserver = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_LOGIN.equals(intent.getAction()) && loginObserver != null) {
            String json = intent.getStringExtra(EXTRA_USER_INFO);
            if (json != null) {
                loginObserver.onLoginObserver(new Gson().fromJson(json, Dumpling_UserInfoVo.class));
            }
        }
    }
}
