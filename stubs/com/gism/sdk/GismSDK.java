/*
 * Stand-in for the Gism ad-attribution SDK (not served here): each call writes one log line with its
 * arguments and does nothing else.
 */
package com.gism.sdk;

import android.util.Log;

import java.util.Map;

public class GismSDK {

    private static final String TAG = "GismSDK";

    public static void debug() {
        Log.i(TAG, "debug");
    }

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "onLaunchApp");
    }

    public static void onEvent(Map<String, Object> event) {
        Log.i(TAG, "onEvent " + event);
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }
}
