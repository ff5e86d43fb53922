package com.cydarex.clientsdk.a;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts the SDK's message codes to every listener added through ClientSdk.addMsgListener.
 */
public final class a {
    private static final CopyOnWriteArrayList<Handler> listeners = new CopyOnWriteArrayList<Handler>();

    public static void a(Handler handler) {
        listeners.addIfAbsent(handler);
    }

    public static void b(Handler handler) {
        listeners.remove(handler);
    }

    public static void a(int what) {
        a(what, 0, null);
    }

    public static void a(int what, int arg1, Object obj) {
        for (Handler handler : listeners) {
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }
}
