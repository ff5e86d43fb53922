/*
 * Holds the app's Handlers and posts each SDK message code to all of them; a thread-safe list lets
 * posting run from worker threads while handlers are added or removed.
 */
package com.cydarex.clientsdk.a;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts the SDK's message codes to every listener added through ClientSdk.addMsgListener.
 */
public final class MsgListeners {
    private static final CopyOnWriteArrayList<Handler> listeners = new CopyOnWriteArrayList<Handler>();

    public static void add(Handler handler) {
        // A handler added twice is kept once, so it gets each message once.
        listeners.addIfAbsent(handler);
    }

    public static void remove(Handler handler) {
        listeners.remove(handler);
    }

    public static void post(int what) {
        post(what, 0, null);
    }

    public static void post(int what, int arg1, Object obj) {
        for (Handler handler : listeners) {
            // arg2 is always 0, and the message runs on the handler's own thread.
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }
}
