/*
 * Stand-in for the Baidu Frontia entry, which can't be had here (a share service): init with an
 * API key, and the one social-share object.
 */
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.a.j;

public class a_2 {
    private static final j share = new j();
    static String apiKey;

    public static boolean a(Context context, String key) {
        apiKey = key;
        return true;
    }

    public static j a() {
        return share;
    }
}
