/*
 * Application entry point. onCreate stores the singleton and the application context, then calls
 * onInit(). onInit() starts the client SDK at the log level L is set to, records the market
 * version flag, installs the crash handler and gives the context to CacheUtil. It then initializes
 * the push and messaging libraries.
 */
package com.cydarex.qklive;

import android.content.Context;
import android.util.Log;

import com.b.a.b.b.e;
import com.b.a.b.b.n;
import com.cydarex.clientsdk.ClientSdk;
import com.cydarex.qklive.util.CacheUtil;
import com.cydarex.qklive.util.PublicUtils;

import org.droidparts.AbstractApplication;
import org.droidparts.util.L;

public class QKApplication extends AbstractApplication {
    private static QKApplication instance;
    private Context context;
    public static e wxAPI;
    public void onInit() {
        L.w("called");
        // clientSdk init
        ClientSdk.init(this.getContext(), getLogLevel());
        ConfigureConstants.MARKET_VERSION_FLAG= PublicUtils.getCydarexToolVersionFlag(this.getContext());
        // 初始化crash异常捕获类
        CrashHandler.getInstance().init(this.getContext());
        CacheUtil.initContext(this.getContext());
//百度推送初始化
        com.baidu.frontia.c.a(getApplicationContext());
        com.baidu.frontia.a_2.a(this.getContext(), "YOUR_BAIDU_API_KEY");
        //微信
        wxAPI = n.a(this, "YOUR_WECHAT_APP_ID", true);
        wxAPI.a("YOUR_WECHAT_APP_ID");

    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before onInit(), which reads getContext(). In the other order, every init call
        // would receive null.
        context = getApplicationContext();
        onInit();
    }

    /**
     * The lowest level that L logs, handed on to the SDK's log.
     */
    private static int getLogLevel() {
        // Scans upward from VERBOSE (2) to ERROR (6). For example, if L logs only WARN and above,
        // the loop returns WARN (5); if L logs nothing below ASSERT, the result is ASSERT.
        for (int level = Log.VERBOSE; level < Log.ASSERT; level++) {
            if (L.isLoggable(level)) {
                return level;
            }
        }
        return Log.ASSERT;
    }

    public static QKApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
