/*
 * Reads one entry from the app's manifest meta-data and falls back to an empty string.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TWHttpUtils {

    /**
     * The app's manifest meta-data value for key, "" when there is none.
     */
    public static Object getObjectFromMateData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Bundle.get returns the value with the type it was stored as, so an int entry comes
            // back as a boxed Integer.
            if (metaData != null && metaData.get(key) != null) {
                return metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // This is also reached when the package lookup throws, so callers always get "" and never
        // null.
        return "";
    }
}
