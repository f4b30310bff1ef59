package com.zalnoza.utils;

import android.util.Log;

/**
 * Debug log of the app under one tag.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void l(String msg) {
        Log.d(TAG, "" + msg);
    }
}
