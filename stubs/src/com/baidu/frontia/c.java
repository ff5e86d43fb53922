/*
 * Stand-in for the Baidu push SDK's start call, which can't be had here (a push service): it
 * remembers the context it was started with and does nothing else.
 */
package com.baidu.frontia;

import android.content.Context;

public class c {
    static Context context;

    public static void a(Context context) {
        c.context = context;
    }
}
