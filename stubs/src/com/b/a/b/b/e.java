/*
 * Stand-in for the WeChat API object (a sign-in service that can't be had here): a(appId)
 * registers the app id it was created with.
 */
package com.b.a.b.b;

public class e {
    final String appId;
    boolean registered;

    e(String appId) {
        this.appId = appId;
    }

    public boolean a(String appId) {
        registered = this.appId.equals(appId);
        return registered;
    }
}
