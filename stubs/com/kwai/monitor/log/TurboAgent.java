/*
 * Stand-in for the Kwai ad-attribution SDK (not served here): each call writes one log line with its
 * arguments and does nothing else; init also asks the config's OAIDProxy.
 */
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {

    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        String oaid = config.oaidProxy == null ? null : config.oaidProxy.getOAID();
        Log.i(TAG, "init " + config.appId + " " + config.appName + " " + config.appChannel
                + " oaid=" + oaid + " debug=" + config.enableDebug);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        Log.i(TAG, "onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i(TAG, "onGameUpgradeRole " + level);
    }

    public static void onPageResume() {
        Log.i(TAG, "onPageResume");
    }

    public static void onPagePause() {
        Log.i(TAG, "onPagePause");
    }
}
