package com.cydarex.clientsdk.f;

import android.content.Context;

/**
 * Holds the application context that ClientSdk.init was given.
 */
public final class SdkContext {
    private static volatile Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context c) {
        context = c;
    }
}
