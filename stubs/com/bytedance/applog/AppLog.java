/*
 * Stand-in for ByteDance's AppLog, the ad-attribution SDK, which is not rebuilt here. Each call is
 * written with its arguments as one line: through the config's ILogger once init has one, else to
 * the Android log under the tag AppLog.
 */
package com.bytedance.applog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLog {

    private static Context context;
    private static InitConfig config;
    private static IOaidObserver oaidObserver;

    public static void log(String call, Object... args) {
        String line = call + "(" + TextUtils.join(", ", args) + ")";
        if (config != null && config.logger != null) {
            config.logger.log(line, null);
        } else {
            Log.i("AppLog", line);
        }
    }

    public static String getAbSdkVersion() {
        log("AppLog.getAbSdkVersion");
        return "";
    }

    public static void setEncryptAndCompress(boolean enable) {
        log("AppLog.setEncryptAndCompress", enable);
    }

    /**
     * This only keeps the context and config and logs the call, even when autoStart is true. The
     * real AppLog starts collecting by itself in that case.
     */
    public static void init(Context context, InitConfig config) {
        AppLog.context = context.getApplicationContext();
        AppLog.config = config;
        log("AppLog.init", context, config);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
        log("AppLog.setOaidObserver", observer);
    }

    /**
     * Starts collecting, and hands the OAID stored in device_register_oaid_refine to the observer.
     */
    public static void start() {
        log("AppLog.start");
        if (oaidObserver != null && context != null) {
            String stored = context.getSharedPreferences("device_register_oaid_refine", Context.MODE_PRIVATE)
                    .getString("oaid", "");
            try {
                String id = new JSONObject(stored).optString("id");
                if (!TextUtils.isEmpty(id)) {
                    oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(id));
                }
            } catch (JSONException e) {
                // nothing stored, or not JSON: no OAID to hand over
            }
        }
    }

    public static void onResume(Context context) {
        log("AppLog.onResume", context);
    }

    public static void onPause(Context context) {
        log("AppLog.onPause", context);
    }
}
