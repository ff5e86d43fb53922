package com.cydarex.clientsdk;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.cydarex.clientsdk.a.MsgListeners;
import com.cydarex.clientsdk.bean.Result;
import com.cydarex.clientsdk.e.HttpHelper;
import com.cydarex.clientsdk.f.SdkContext;
import com.cydarex.clientsdk.f.SdkLog;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Entry of the SDK: its context and log level, the app key check and the figures of the push.
 * Messages reach the listeners as codes: 9999001 encoder init failed, 9999002 storage short,
 * 9999003 server connection failed, 9999004 app key checked (arg1 the result code, obj the JSON
 * server URL).
 */
public class ClientSdk extends HttpHelper {
    public static final int MSG_APPKEY_CHECKED = 9999004;
    static final String APPKEY_CHECK_URL = "http://sdk.update-server.example:8080/sdk/services/appkey/check";

    private static volatile String appKey = "";
    private static final AtomicLong totalSent = new AtomicLong();
    private static volatile long currSpeed = 0;
    private static volatile int quality = 0;

    public static void init(Context context, int logLevel) {
        SdkContext.set(context.getApplicationContext());
        SdkLog.setLevel(logLevel);
    }

    public static String getVersion() {
        return "1.0.0";
    }

    /**
     * Checks the key with the SDK server on a background thread; the outcome is posted as 9999004.
     * An empty key only clears the one held.
     */
    public static void setAppKey(final String key) {
        appKey = key == null ? "" : key;
        if (appKey.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                params.put("appKey", key);
                Result<String> result = post(APPKEY_CHECK_URL, params, new TypeReference<Result<String>>() {
                });
                MsgListeners.post(MSG_APPKEY_CHECKED, result.getCode(), result.getData());
            }
        }, "appkey-check").start();
    }

    public static void addMsgListener(Handler handler) {
        MsgListeners.add(handler);
    }

    public static void removeMsgListener(Handler handler) {
        MsgListeners.remove(handler);
    }

    /** Bytes the push sent in the last second. */
    public static long getCurrDataSendSpeed() {
        return currSpeed;
    }

    /** Bytes the push sent since it started. */
    public static long getTotalDataSendSize() {
        return totalSent.get();
    }

    /** 0 to 100: the share of the last second's frames that the push got out. */
    public static int getNetworkSendQuality() {
        return quality;
    }

    static void resetSendFigures() {
        totalSent.set(0);
        currSpeed = 0;
        quality = 0;
    }

    static void addSent(long bytes) {
        totalSent.addAndGet(bytes);
    }

    static void setSendFigures(long speed, int sendQuality) {
        currSpeed = speed;
        quality = sendQuality;
    }
}
