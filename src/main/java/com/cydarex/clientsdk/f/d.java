package com.cydarex.clientsdk.f;

import android.util.Log;

/**
 * The SDK's log: a debug, b info, c warn, d error, below the level ClientSdk.init was given
 * nothing is written.
 */
public final class d {
    private static final String TAG = "ClientSdk";
    private static volatile int level = Log.INFO;

    public static void a(int logLevel) {
        level = logLevel;
    }

    public static void a(Object msg) {
        log(Log.DEBUG, String.valueOf(msg));
    }

    public static void a(String format, Object... args) {
        log(Log.DEBUG, String.format(format, args));
    }

    public static void b(Object msg) {
        log(Log.INFO, String.valueOf(msg));
    }

    public static void b(String format, Object... args) {
        log(Log.INFO, String.format(format, args));
    }

    public static void c(Object msg) {
        log(Log.WARN, String.valueOf(msg));
    }

    public static void c(String format, Object... args) {
        log(Log.WARN, String.format(format, args));
    }

    public static void d(Object msg) {
        if (msg instanceof Throwable) {
            log(Log.ERROR, Log.getStackTraceString((Throwable) msg));
        } else {
            log(Log.ERROR, String.valueOf(msg));
        }
    }

    public static void d(String format, Object... args) {
        log(Log.ERROR, String.format(format, args));
    }

    private static void log(int priority, String msg) {
        if (priority >= level) {
            Log.println(priority, TAG, msg);
        }
    }
}
