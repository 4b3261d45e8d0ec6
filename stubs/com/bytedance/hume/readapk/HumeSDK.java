/*
 * Stand-in for HumeSDK, which reads the channel that the packaging tool wrote into the APK: here the
 * system property hume.channel ("" when unset).
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return System.getProperty("hume.channel", "");
    }
}
