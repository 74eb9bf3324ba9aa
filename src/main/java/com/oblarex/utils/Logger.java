/*
 * Wraps android.util.Log with the fixed tag "oblarex_". isOpen starts true and no method here
 * changes it, so every level prints.
 */
package com.oblarex.utils;

import android.util.Log;

/**
 * 日志类，提供打印信息
 */
public class Logger {

    private static final String TAG = "oblarex_";
    private static boolean isOpen = true;

    public static void d(String log) {
        if (isOpen)
            Log.d(TAG, log);
    }

    public static void w(String log) {
        if (isOpen)
            Log.w(TAG, log);
    }

    public static void e(String log) {
        if (isOpen)
            Log.e(TAG, log);
    }

}
