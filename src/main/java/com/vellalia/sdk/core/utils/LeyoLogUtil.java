/*
 * Logs under one tag; errors are always written, info messages only after setDebug(true).
 */
package com.vellalia.sdk.core.utils;

import android.util.Log;

/**
 * SDK日志工具, logI只在debug打开时输出
 */
public class LeyoLogUtil {

    private static final String TAG = "LeyoSDK";

    /**
     * Process-wide and off by default.
     */
    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void logI(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
