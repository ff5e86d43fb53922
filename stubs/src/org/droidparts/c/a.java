/*
 * Stand-in: the obfuscated name of DroidParts' event bus. Hands on to org.droidparts.bus.EventBus
 * (droidparts 2.9.6): a() posts, a(Object) registers an annotated receiver, b(Object) unregisters.
 */
package org.droidparts.c;

import org.droidparts.bus.EventBus;

public class a {

    public static void a(String name) {
        EventBus.postEvent(name);
    }

    public static void a(String name, Object data) {
        EventBus.postEvent(name, data);
    }

    public static void a(Object receiver) {
        EventBus.registerAnnotatedReceiver(receiver);
    }

    public static void b(Object receiver) {
        EventBus.unregisterAnnotatedReceiver(receiver);
    }
}
