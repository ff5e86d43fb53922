/*
 * Writes SDK messages to the Android log under one tag, dropping any below the level set by
 * ClientSdk.init.
 */
package com.cydarex.clientsdk.f;

import android.util.Log;

/**
 * The SDK's log: d debug, i info, w warn, e error; below the level ClientSdk.init was given
 * nothing is written.
 */
public final class SdkLog {
    private static final String TAG = "ClientSdk";
    /**
     * Compared with Android priorities (DEBUG 3, INFO 4, WARN 5, ERROR 6). At the default INFO, d
     * is dropped while i, w and e are written.
     */
    private static volatile int level = Log.INFO;

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static void d(Object msg) {
        log(Log.DEBUG, String.valueOf(msg));
    }

    public static void d(String format, Object... args) {
        // The format is applied before the level check, even when the message is then dropped.
        log(Log.DEBUG, String.format(format, args));
    }

    public static void i(Object msg) {
        log(Log.INFO, String.valueOf(msg));
    }

    public static void i(String format, Object... args) {
        log(Log.INFO, String.format(format, args));
    }

    public static void w(Object msg) {
        log(Log.WARN, String.valueOf(msg));
    }

    public static void w(String format, Object... args) {
        log(Log.WARN, String.format(format, args));
    }

    public static void e(Object msg) {
        if (msg instanceof Throwable) {
            // A Throwable is written as its full stack trace rather than its toString.
            log(Log.ERROR, Log.getStackTraceString((Throwable) msg));
        } else {
            log(Log.ERROR, String.valueOf(msg));
        }
    }

    public static void e(String format, Object... args) {
        log(Log.ERROR, String.format(format, args));
    }

    private static void log(int priority, String msg) {
        if (priority >= level) {
            Log.println(priority, TAG, msg);
        }
    }
}
