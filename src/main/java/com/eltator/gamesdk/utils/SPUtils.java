/*
 * Reads and writes strings in a single private preferences file, tw_sdk_sp.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "tw_sdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply updates memory at once and writes to disk later, so a get right after this call
        // already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent. Putting a null value removes the key.
     */
    public static String get(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
