/*
 * Writes debug and error messages to logcat under one fixed tag.
 */
package com.kc.callshow.look.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "callshow";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
