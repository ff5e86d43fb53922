/*
 * Stand-in: the obfuscated name of DroidParts' Strings. Hands on to org.droidparts.util.Strings
 * (droidparts 2.9.6).
 */
package org.droidparts.g;

import org.droidparts.util.Strings;

public class f {

    public static boolean a(CharSequence str) {
        return Strings.isEmpty(str);
    }
}
