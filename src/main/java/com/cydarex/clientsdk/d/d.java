package com.cydarex.clientsdk.d;

/**
 * The video frames waiting for the recorder.
 */
public final class d extends a {
    private static final d instance = new d();

    public static d a() {
        return instance;
    }
}
