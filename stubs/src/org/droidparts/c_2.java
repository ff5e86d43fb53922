/*
 * Stand-in: the obfuscated name of DroidParts' Injector. Hands on to org.droidparts.Injector
 * (droidparts 2.9.6).
 */
package org.droidparts;

import android.view.View;

public class c_2 {

    public static void a(View view, Object target) {
        Injector.inject(view, target);
    }
}
