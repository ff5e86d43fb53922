/*
 * Process-wide holder of login state. setAppTokenRes() fills in or clears the app key, tokens,
 * push URL list and keepalive interval. On a login it also stamps runMagicNumber with the current
 * time and starts a keepalive loop tied to that stamp. The getters and setters except the
 * run-number and interval methods synchronize on the single instance.
 */
package com.cydarex.qklive;

import com.cydarex.clientsdk.ClientSdk;
import com.cydarex.qklive.bean.AppTokenRes;
import com.cydarex.qklive.bean.PushUrlData;
import com.cydarex.qklive.bean.common.AppVersion;
import com.cydarex.qklive.business.UserService;
import com.cydarex.qklive.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.droidparts.util.L;

public class GlobalVar {

    private static GlobalVar instance = new GlobalVar();
    /**
     * A value of 0 means no login run; each keepalive loop compares this against the stamp it was
     * started with.
     */
    private AtomicLong runMagicNumber=new AtomicLong(0);
    /**
     * Interval in seconds, as the * 1000L conversion in keepAlive shows. The default is 10.
     */
    private AtomicInteger keepalive_Interval =new AtomicInteger(10) ;
    private volatile String session_Token="";
    private volatile String mToken="";
    private String mAppkey;
    private List<PushUrlData> mPushList = new ArrayList<>();
    private AppVersion appVersion;

    public static GlobalVar getInstance() {
        return instance;
    }

    public synchronized void setAppVersion(final AppVersion appVersion) {
        // Stores appVersion.clone(); passing null throws NullPointerException.
        this.appVersion = appVersion.clone();
    }
    public synchronized AppVersion getAppVersion() {
        return this.appVersion;
    }

    public void resetRunMagicNumber()
    {
        runMagicNumber.set(0);
    }
    public long getRunMagicNumber()
    {
        return runMagicNumber.get();
    }
    public  int getKeepaliveInterval()
    {
        return keepalive_Interval.get();
    }
    public synchronized String getSessionToken()
    {
        return session_Token;
    }
    public synchronized void setSessionToken(String session)
    {
        this.session_Token=session;
    }

    public synchronized String getToken() {
        return mToken;
    }

    public synchronized void setToken(String token) {
        this.mToken = token;
    }

    public synchronized String getAppkey() {
        return mAppkey;
    }

    public synchronized void setmAppkey(String mAppkey) {
        this.mAppkey = mAppkey;
    }
    /**
     * Returns the internal list itself, not a copy.
     */
    public synchronized List<PushUrlData> getListPsuhData() {
        return mPushList;
    }

    public synchronized void setListPsuhData(List<PushUrlData> mPushList) {

        // Clears before copying. Passing the very list that getListPsuhData() returned therefore
        // leaves it empty, and passing null throws NullPointerException at addAll.
        this.mPushList.clear();
        this.mPushList.addAll(mPushList);
    }
    public synchronized void setAppTokenRes(AppTokenRes appTokenRes)
    {
        // A null response resets the interval to 10 and blanks the key and tokens, both here and
        // in ClientSdk.
        if(appTokenRes==null)
        {
            this.keepalive_Interval.set(10);
            setmAppkey("");
            setToken("");
            setSessionToken("");
            mPushList.clear();
            ClientSdk.setAppKey("");
        }
        else
        {
            this.keepalive_Interval.set(appTokenRes.getKeepaliveInterval());
            // The stamp is the login time in milliseconds. Any earlier keepalive loop sees a
            // different value and exits.
            this.runMagicNumber.set(System.currentTimeMillis());
            setmAppkey(appTokenRes.getAppKey());
            setToken(appTokenRes.getToken());
            setSessionToken(appTokenRes.getSession());
            setListPsuhData(appTokenRes.getPushList());
            L.w("appKey=%s", mAppkey);
            ClientSdk.setAppKey(mAppkey);
            // Passes the stamp just set, and the new loop keeps it as its run.
            keepAlive(runMagicNumber.get());
        }
    }

    /**
     * Keeps the session of the login numbered run alive, every keepalive interval, until the run
     * number changes (log-out, exit or another login).
     */
    private void keepAlive(final long run) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (getRunMagicNumber() == run) {
                    try {
                        // The interval is read on every pass, so a new value applies from the next
                        // sleep. For example, 10 gives 10000 ms.
                        Thread.sleep(getKeepaliveInterval() * 1000L);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop without sending a keepalive.
                        return;
                    }
                    // Checked again after the sleep, so a run that ended while the loop was asleep
                    // sends no keepalive.
                    if (getRunMagicNumber() == run) {
                        UserService.keepAlive();
                    }
                }
            }
        });
    }

}
