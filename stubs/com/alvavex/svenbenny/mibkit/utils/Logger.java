// Stand-in for the maker's issue library (mibkit): its logger, over android.util.Log.
package com.alvavex.svenbenny.mibkit.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void logException(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void logMessage(String tag, String message) {
        Log.i(tag, message);
    }
}
