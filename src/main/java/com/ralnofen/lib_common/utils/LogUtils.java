package com.ralnofen.lib_common.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xyoga";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
