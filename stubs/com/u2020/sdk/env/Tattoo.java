/*
 * Stand-in for Tattoo, the device's OAID service: the OAID is the system property oaid ("" when unset).
 */
package com.u2020.sdk.env;

import android.content.Context;

public class Tattoo {

    public static boolean DEBUG;

    public interface O {
        void valid(String oaid);
    }

    public static void o(Context context, O o) {
        o.valid(System.getProperty("oaid", ""));
    }
}
