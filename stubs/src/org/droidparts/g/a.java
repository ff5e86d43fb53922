/*
 * Stand-in: the obfuscated name of DroidParts' AppUtils. Hands on to org.droidparts.util.AppUtils
 * (droidparts 2.9.6).
 */
package org.droidparts.g;

import android.content.Context;

import org.droidparts.util.AppUtils;

public class a {

    public static String a(Context context, boolean withVersionCode) {
        return AppUtils.getVersionName(context, withVersionCode);
    }
}
