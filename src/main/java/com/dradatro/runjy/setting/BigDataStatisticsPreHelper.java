/*
 * Remembers, for each statistics operation type, which user IDs have already been recorded. Each
 * type maps to one SharedPreferences string that holds IDs joined by '_'. putRecord appends an ID,
 * and isRecord splits the string and looks for a whole-segment match. getInstance keeps one
 * instance for the process, built from the first Context it receives.
 */
package com.dradatro.runjy.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradatro.runjy.util.BigDataStatisticsUtils;

public class BigDataStatisticsPreHelper {

    private static final String KEY_setPWD = "setPWD";
    private static final String KEY_perfectData = "perfectData";

    private static final String NAME = "bigDataStatistic";
    private static BigDataStatisticsPreHelper mSharedPreferencesHelper = null;


    public static synchronized BigDataStatisticsPreHelper getInstance(Context context) {
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new BigDataStatisticsPreHelper(context);
        }
        return mSharedPreferencesHelper;
    }

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private BigDataStatisticsPreHelper(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private boolean hasRecord(String record, String userId) {
        String spKey = getSPString(record);
        boolean ishas = false;

        // A stored value "_12_34" splits into "", "12" and "34". A userId of "34" matches, but "3"
        // does not, because whole segments are compared.
        String[] sp = spKey.split("_");
        for (String aSp : sp) {
            ishas = aSp.equalsIgnoreCase(userId);
            if (ishas) {
                break;
            }
        }

        return ishas;
    }


    /**
     * putString提交数据
     *
     * @param key   string key
     * @param value 具体的int数值   将此用户的id存入Preference
     */
    private void putSPString(String key, int value) {
        String spKey = getSPString(key);
        // This appends rather than replaces. Putting 12 and then 34 stores "_12" and then
        // "_12_34". Putting an ID again appends a second copy unless the caller checks isRecord
        // first.
        mSharedPreferences.edit().putString(key, spKey + "_" + value).commit();
    }

    private String getSPString(String key) {
        return mSharedPreferences.getString(key, "");
    }


    public boolean isRecord(BigDataStatisticsUtils.OpType type, int userId) {
        if (type == BigDataStatisticsUtils.OpType.setPWD) {
            return hasRecord(KEY_setPWD, userId + "");
        } else if (type == BigDataStatisticsUtils.OpType.perfectData) {
            return hasRecord(KEY_perfectData, userId + "");
        }
        // Types other than setPWD and perfectData are never stored, so they always report false
        // here.
        return false;
    }

    public void putRecord(BigDataStatisticsUtils.OpType type, int userId) {
        if (type == BigDataStatisticsUtils.OpType.setPWD) {
            putSPString(KEY_setPWD, userId);
        } else if (type == BigDataStatisticsUtils.OpType.perfectData) {
            putSPString(KEY_perfectData, userId);
        }
    }


}
