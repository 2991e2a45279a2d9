package com.lormevio.accounting.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Strings kept in the app's default SharedPreferences.
 */
public class PreferenceUtils {

    /**
     * @return the stored value, or null when the key has none
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
