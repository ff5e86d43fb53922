/*
 * Stand-in: the obfuscated name of DroidParts' logger. Hands on to org.droidparts.util.L
 * (droidparts 2.9.6): a debug, b info, c warn, d error; a() is the lowest level that is logged.
 */
package org.droidparts.g;

import android.util.Log;

import org.droidparts.util.L;

public class c {

    public static int a() {
        for (int level = Log.VERBOSE; level < Log.ASSERT; level++) {
            if (L.isLoggable(level)) {
                return level;
            }
        }
        return Log.ASSERT;
    }

    public static void a(Object obj) {
        L.d(obj);
    }

    public static void a(String format, Object... args) {
        L.d(format, args);
    }

    public static void b(Object obj) {
        L.i(obj);
    }

    public static void b(String format, Object... args) {
        L.i(format, args);
    }

    public static void c(Object obj) {
        L.w(obj);
    }

    public static void c(String format, Object... args) {
        L.w(format, args);
    }

    public static void d(Object obj) {
        L.e(obj);
    }

    public static void d(String format, Object... args) {
        L.e(format, args);
    }
}
