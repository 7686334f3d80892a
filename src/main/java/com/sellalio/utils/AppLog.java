package com.sellalio.utils;

import android.util.Log;

/**
 * Wrappers over android.util.Log. Every method does nothing while debugEnabled is false, which is
 * its starting value.
 */
public class AppLog {

    public static boolean debugEnabled = false;

    /**
     * Fixed tag for logError, logWarning and logInfo.
     */
    public static String logTag = "Cairn_log_";
    /**
     * Error log
     *
     * @param data message string
     */
    public static void logError(String data) {
        if (debugEnabled) {
            // Null data is replaced with an empty string before being handed to Log.
            if (data == null) {
                data = "";
            }
            Log.e(logTag, data);
        }
    }

    /**
     * Debug log
     *
     * @param tag  display tag
     * @param data message string
     */
    public static void logDebug(String tag, String data) {
        if (debugEnabled) {
            if (data == null) {
                data = "";
            }
            Log.d(tag, data);
        }
    }

    /**
     * Error log
     *
     * @param tag  display tag
     * @param data message string
     */
    public static void logErrorWithTag(String tag, String data) {

        if (debugEnabled) {
            if (data == null) {
                data = "";
            }
            Log.e(tag, data);
        }
    }

    /**
     * warning log
     *
     * @param tag  display tag
     * @param data message string
     */
    public static void logWarning(String tag, String data) {
        if (debugEnabled) {
            Log.w(logTag, data);
        }
    }

    /**
     * Info log
     *
     * @param tag  display tag
     * @param data message string
     */
    public static void logInfo(String tag,
                               String data) {
        if (debugEnabled) {
            if (data == null) {
                data = "";
            }
            Log.i(logTag, data);
        }
    }
}
