package com.cydarex.clientsdk.f;

import android.content.Context;

/**
 * Holds the application context that ClientSdk.init was given.
 */
public final class b {
    private static volatile Context context;

    public static Context a() {
        return context;
    }

    public static void a(Context c) {
        context = c;
    }
}
