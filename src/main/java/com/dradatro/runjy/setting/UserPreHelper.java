/*
 * Persists login data in the "userInfo" preferences file: a quick-login flag, a quick-login user
 * record kept as JSON, and a saved user name and password. Storing non-empty quick-login JSON
 * clears the saved name and password. Storing a name or password leaves the JSON untouched.
 * getInstance keeps one instance for the process, created from the first Context it receives.
 */
package com.dradatro.runjy.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dradatro.runjy.model.contact.UserInfo;

public class UserPreHelper {
    private static final String KEY_isUserQuick = "isUserQuick";
    private static final String KEY_quickUserInfo = "quickUserInfo";
    private static final String KEY_userName = "userName";
    private static final String KEY_userPwd = "userPwd";

    private static final String NAME = "userInfo";
    private static UserPreHelper mSharedPreferencesHelper = null;

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    public static synchronized UserPreHelper getInstance(Context context) {
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new UserPreHelper(context);
        }
        return mSharedPreferencesHelper;
    }

    private UserPreHelper(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }


    public boolean isUserQuick() {
        return mSharedPreferences.getBoolean(KEY_isUserQuick, false);
    }

    public void setUserQuick(boolean isQuick) {
        mSharedPreferences.edit().putBoolean(KEY_isUserQuick, isQuick).commit();
    }


    public UserInfo getQuickUserInfo() {
        String quickUserInfoJson = mSharedPreferences.getString(KEY_quickUserInfo, null);

        UserInfo info = null;
        // Null or empty stored JSON returns null without parsing. Otherwise Gson builds a new
        // UserInfo on every call, and malformed JSON makes fromJson throw.
        if (quickUserInfoJson != null && quickUserInfoJson.length() != 0) {
            Gson gson = new Gson();
            info = gson.fromJson(quickUserInfoJson, UserInfo.class);
        }
        return info;
    }

    /**
     * 保存快速登录用户信息，非空时清除已保存的用户名和密码
     */
    public void setQuickUserInfo(String userInfoJson) {
        // The JSON is committed first, and each clearing call then commits its own edit. Passing
        // null or an empty string stores that value but keeps the name and password.
        mSharedPreferences.edit().putString(KEY_quickUserInfo, userInfoJson).commit();
        if (userInfoJson != null && userInfoJson.length() != 0) {
            setUserName(null);
            setUserPwd(null);
        }
    }

    public void setUserName(String userName) {
        mSharedPreferences.edit().putString(KEY_userName, userName).commit();
    }

    public void setUserPwd(String userPwd) {
        mSharedPreferences.edit().putString(KEY_userPwd, userPwd).commit();
    }

    public String getUserName() {
        // Returns null until a name is stored, and after non-empty quick-login info clears it.
        return mSharedPreferences.getString(KEY_userName, null);
    }

    public String getUserPwd() {
        // Returns null until a password is stored, and after non-empty quick-login info clears it.
        return mSharedPreferences.getString(KEY_userPwd, null);
    }

}
