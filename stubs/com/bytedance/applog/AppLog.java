/*
 * Stand-in for the AppLog ad-attribution SDK (not served here): each call writes one log line with
 * its arguments and does nothing else.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {

    private static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config.appId + " " + config.channel + " uri=" + config.uriConfig
                + " play=" + config.enablePlay + " logger=" + (config.logger != null)
                + " ab=" + config.abEnable + " autoStart=" + config.autoStart);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        Log.i(TAG, "setOaidObserver");
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }
}
