/*
 * Writes info lines to the Android log under one fixed tag.
 */
package com.zenvono.libx;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
