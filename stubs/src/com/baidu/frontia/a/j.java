/*
 * Stand-in for the Baidu Frontia social share, a share service that can't be had here. A share
 * to a platform is kept in sent (platform, title, link) and answered onSuccess when the platform
 * or its app (WEIXIN for the two WeChat targets) has an app id and the content a title and link;
 * otherwise onFailure. Nothing leaves the device.
 */
package com.baidu.frontia.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j {
    public final List<String[]> sent = new ArrayList<String[]>();
    private final Map<String, String> appIds = new HashMap<String, String>();
    private final Map<String, String> names = new HashMap<String, String>();
    private Context context;

    public void b(Context context) {
        this.context = context;
    }

    public void a(String platform, String appId) {
        appIds.put(platform, appId);
    }

    public void b(String platform, String name) {
        names.put(platform, name);
    }

    public void a(n content, String platform, o listener) {
        String app = platform.startsWith(b.WEIXIN.toString()) ? b.WEIXIN.toString() : platform;
        if (context == null || !appIds.containsKey(app) || content.title == null || content.url == null) {
            listener.onFailure(-1, "not configured: " + platform);
            return;
        }
        sent.add(new String[]{platform, content.title, content.url});
        listener.onSuccess();
    }
}
