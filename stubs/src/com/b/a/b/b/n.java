/*
 * Stand-in for the WeChat API factory (a sign-in service that can't be had here).
 */
package com.b.a.b.b;

import android.content.Context;

public class n {

    public static e a(Context context, String appId, boolean checkSignature) {
        return new e(appId);
    }
}
