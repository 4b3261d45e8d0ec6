/*
 * Looks up a resource id of the app's own package by type and name, through
 * Resources.getIdentifier.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

public class TwUtils {

    /**
     * The app's resource id of the given type and name, 0 when there is none.
     */
    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
