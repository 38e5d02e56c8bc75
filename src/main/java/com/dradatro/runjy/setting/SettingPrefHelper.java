/*
 * Keeps user settings as boolean flags in the "courser_setting" preferences file, with one key
 * constant and a setter/getter pair for each flag. Setters commit synchronously, and getters
 * supply the defaults that apply before anything is written. getInstance returns one process-wide
 * instance tied to the first Context passed in.
 */
package com.dradatro.runjy.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPrefHelper {

    private static final String KEY_IS_ONLY_WIFI_PLAY = "is_only_wifi_play";
    private static final String KEY_IS_SHOW_WELCOME = "is_show_welcome";
    private static final String KEY_IS_NEW_VERSION = "is_new_version";
    private static final String NAME = "courser_setting";
    private static SettingPrefHelper mSharedPreferencesHelper = null;

    private static final String KEY_IS_FIRST_COMMIT_ANWSER = "is_first_commit_anwser";

    public static synchronized SettingPrefHelper getInstance(Context context) {
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SettingPrefHelper(context);
        }
        return mSharedPreferencesHelper;
    }


    private static final String KEY_IS_OPENING_LOCATION = "is_opening_location";

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private SettingPrefHelper(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void setOnlyWifiPlay(boolean isOnlyWifiPlay) {
        mSharedPreferences.edit().putBoolean(KEY_IS_ONLY_WIFI_PLAY, isOnlyWifiPlay).commit();
    }

    public boolean isOnlyWifiPlay() {
        // Reads false until setOnlyWifiPlay stores a value.
        return mSharedPreferences.getBoolean(KEY_IS_ONLY_WIFI_PLAY, false);
    }

    public boolean isNewVersion() {
        // Reads false until setNewVersion stores a value.
        return mSharedPreferences.getBoolean(KEY_IS_NEW_VERSION, false);
    }

    public void setNewVersion(boolean isNewVersion) {
        mSharedPreferences.edit().putBoolean(KEY_IS_NEW_VERSION, isNewVersion).commit();
    }

    public void setShowWelcomePage(boolean isShowWelcome) {
        mSharedPreferences.edit().putBoolean(KEY_IS_SHOW_WELCOME, isShowWelcome).commit();
    }

    public boolean isShowWelcomePage() {
        // The default is true, so this reads true until setShowWelcomePage(false) is stored.
        return mSharedPreferences.getBoolean(KEY_IS_SHOW_WELCOME, true);
    }


    public boolean isFirstCommitAnwser(){
        // Reads true until updateFirstCommitState runs. That method only writes false, and nothing
        // here writes true back, so the flag only ever moves one way.
        return mSharedPreferences.getBoolean(KEY_IS_FIRST_COMMIT_ANWSER,true);
    }

    public void updateFirstCommitState() {
        mSharedPreferences.edit().putBoolean(KEY_IS_FIRST_COMMIT_ANWSER, false).commit();
    }

    public void setCityLocation(boolean isOpeningLocaion) {
        // Whatever the setter's name suggests, this writes the same key that isOpeningLocation
        // reads, and that getter defaults to false.
        mSharedPreferences.edit().putBoolean(KEY_IS_OPENING_LOCATION, isOpeningLocaion).commit();

    }
    public boolean isOpeningLocation(){
        return mSharedPreferences.getBoolean(KEY_IS_OPENING_LOCATION,false);
    }

}
