/*
 * Stores app-wide session, push and device identifiers plus several boolean flags in the
 * "courser_common" preferences file. Each setter writes one key and commits synchronously, and
 * each getter reads that key with a fixed default. getInstance keeps one instance for the process,
 * built from the first Context it receives.
 */
package com.dradatro.runjy.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPrefHelper {

    private static final String NAME = "courser_common";
    private static CommonPrefHelper mSharedPreferencesHelper = null;

    /**
     * The method is synchronized so that concurrent first calls cannot create two instances. The
     * Context is used only on the first call, and later arguments are ignored.
     */
    public static synchronized CommonPrefHelper getInstance(Context context) {
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new CommonPrefHelper(context);
        }
        return mSharedPreferencesHelper;
    }

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private CommonPrefHelper(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void saveSessionId(String sessionId) {
        // Every accessor repeats this null check. When the preferences object is absent, writes
        // are skipped and reads return the same default as for a missing key.
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("sessionId", sessionId);
            // commit writes to disk on the calling thread and returns only after the write
            // finishes.
            editor.commit();
        }
    }

    public String getSessionId() {
        if (mSharedPreferences != null) {
            // Returns null until saveSessionId has stored a value.
            return mSharedPreferences.getString("sessionId", null);
        }
        return null;
    }

    public boolean isFirstStarted() {
        if (mSharedPreferences != null) {
            // The default is true, so a fresh install reads as a first start until
            // setFirstStarted(false) is called.
            return mSharedPreferences.getBoolean("isFirst", true);
        }
        return true;
    }

    public void setFirstStarted(boolean isFirst) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("isFirst", isFirst);
            editor.commit();
        }
    }

    public void storePushInfoUid(String uid) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("push_info_uid", uid);
            editor.commit();
        }
    }

    public String getPushInfoUid() {
        if (mSharedPreferences != null) {
            // Returns null until storePushInfoUid has run.
            return mSharedPreferences.getString("push_info_uid", null);
        }
        return null;
    }

    public void storePushInfoChannelID(String channelID) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("push_info_channel_id", channelID);
            editor.commit();
        }
    }

    public String getPushInfoChannelID() {
        if (mSharedPreferences != null) {
            // Returns null until storePushInfoChannelID has run.
            return mSharedPreferences.getString("push_info_channel_id", null);
        }
        return null;
    }


    public boolean isNeedShowFillInProfileTask() {
        if (mSharedPreferences != null) {
            // The default is false, so this reads false until setNeedShowFillInProfileTask(true)
            // is stored.
            return mSharedPreferences.getBoolean("fill_in_profile_task", false);
        }
        return false;
    }

    public void setNeedShowFillInProfileTask(boolean isNeedShowFillInProfileTask) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("fill_in_profile_task", isNeedShowFillInProfileTask);
            editor.commit();
        }
    }


    public void setMoveData(boolean isMoveData) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("is_move_data", isMoveData);
            editor.commit();
        }
    }

    public boolean isMoveData() {
        if (mSharedPreferences != null) {
            // The default is false, so this reads false until setMoveData(true) is stored.
            return mSharedPreferences.getBoolean("is_move_data", false);
        }
        return false;
    }

    public void storeDeviceID(String deviceID) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("device_id", deviceID);
            editor.commit();
        }
    }

    public String getDeviceID() {
        if (mSharedPreferences != null) {
            // Returns null until storeDeviceID has stored a value.
            return mSharedPreferences.getString("device_id", null);
        }
        return null;
    }

}
