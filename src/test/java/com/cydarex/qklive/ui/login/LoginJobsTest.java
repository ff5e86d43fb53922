/*
 * Drives start-up, login, keep-alive, the private list and logout through MainT2Activity,
 * PriLoginT2Main, PrivateList and SettingActivity, against a fresh Backend. logIn fills the three
 * login fields on a new controller and clicks login, after closing any earlier login screen;
 * started waits for the next intent a screen launches and then closes that login controller. After
 * each test the run magic number is reset and every screen is closed; the keep-alive test shows
 * that resetting the number stops the keep-alives that began at login.
 */
package com.cydarex.qklive.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydarex.qklive.Await;
import com.cydarex.qklive.GlobalVar;
import com.cydarex.qklive.HostRunner;
import com.cydarex.qklive.QKApplication;
import com.cydarex.qklive.R;
import com.cydarex.qklive.Screens;
import com.cydarex.qklive.bean.AppTokenRes;
import com.cydarex.qklive.http.HttpUtil;
import com.cydarex.qklive.ui.MainT2Activity;
import com.cydarex.qklive.ui.list.PrivateList;
import com.cydarex.qklive.ui.list.PubList;
import com.cydarex.qklive.ui.live.LiveActivity;
import com.cydarex.qklive.ui.setting.SettingActivity;
import com.cydarex.qklive.util.CacheUtil;
import com.cydarex.qklive.util.ConfigureManagerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/**
 * Start, log in, keep the session alive, the private list and log-out, against the server
 * replacement.
 */
@RunWith(HostRunner.class)
public class LoginJobsTest {
    private Backend backend;
    /**
     * Controller of the login screen now open, kept so it can be closed before the next logIn or
     * once that screen has started another; null when none is open.
     */
    private ActivityController<PriLoginT2Main> login;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        GlobalVar.getInstance().resetRunMagicNumber();
        Screens.closeAll();
    }

    private PriLoginT2Main logIn(String key, String account, String password) {
        if (login != null) {
            Screens.close(login);
        }
        // A controller rather than a plain open, so the test can close this login screen later.
        login = Screens.controller(PriLoginT2Main.class, null);
        PriLoginT2Main activity = login.get();
        ((EditText) activity.findViewById(R.id.edtKey)).setText(key);
        ((EditText) activity.findViewById(R.id.edtAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /** The next activity a started, once it has started one; the login screen is paused then. */
    private Intent started(Activity a) {
        // peek waits without taking the intent; getNextStartedActivity then takes it, so a later
        // call waits for a new one.
        Await.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        if (login != null) {
            Screens.close(login);
            login = null;
        }
        return shadowOf(a).getNextStartedActivity();
    }

    private static void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startChecksTheVersionThenOpensTheLoginScreen() {
        assertNotNull(QKApplication.wxAPI);
        // The main screen checks the version and then starts the login screen, finishing itself;
        // the version string and the app key server URL come from the Backend's answer.
        MainT2Activity main = Screens.open(MainT2Activity.class, null);
        assertEquals(PriLoginT2Main.class.getName(), started(main).getComponent().getClassName());
        assertEquals("1.0.2.170101", GlobalVar.getInstance().getAppVersion().getVersion_string());
        assertEquals(backend.seed().getString("appKeyServer"), HttpUtil.getAppkeyServerUrl());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFailedVersionCheckStillOpensTheLoginScreen() {
        // A different appName and an empty app key server URL make the version check fail, yet the
        // login screen still opens and the URL stays empty.
        backend.seed().put("appName", "another app");
        HttpUtil.setAppkeyServerUrl("");
        MainT2Activity main = Screens.open(MainT2Activity.class, null);
        assertEquals(PriLoginT2Main.class.getName(), started(main).getComponent().getClassName());
        assertEquals("", HttpUtil.getAppkeyServerUrl());
    }

    @Test
    public void aPublicLoginLandsOnTheListAndIsRememberedNextTime() {
        PriLoginT2Main activity = logIn("demo-key", "alice", "secret");
        // A public key lands on PubList; the token is held in GlobalVar and in the login cache,
        // and the two push entries are loaded.
        assertEquals(PubList.class.getName(), started(activity).getComponent().getClassName());
        String token = GlobalVar.getInstance().getToken();
        assertTrue(token.length() > 0);
        assertEquals(token, ((AppTokenRes) CacheUtil.readSerializableObject(CacheUtil.CACHE_LOGIN_APPTOKEN)).getToken());
        assertEquals(2, GlobalVar.getInstance().getListPsuhData().size());

        // A new login screen fills in the key and account of the last login.
        PriLoginT2Main again = Screens.open(PriLoginT2Main.class, null);
        assertEquals("demo-key", ((EditText) again.findViewById(R.id.edtKey)).getText().toString());
        assertEquals("alice", ((EditText) again.findViewById(R.id.edtAccount)).getText().toString());
    }

    @Test
    public void loginFailuresAreToasted() {
        // logIn closes the previous login screen each time, so each toast awaited comes from the
        // newest one.
        logIn("demo-key", "alice", "wrong");
        awaitToast("账号或密码不对！");

        PriLoginT2Main badKey = logIn("no-such-key", "alice", "secret");
        awaitToast("AppKey验证失败！");
        // A failed key check also dismisses the loading dialog.
        assertFalse(badKey.getLoadingDialog().isShowing());

        // An unreachable JSON server in the seed gives the connect-error toast and starts no
        // screen.
        backend.seed().put("jsonServer", "http://nowhere.update-server.example:8080");
        PriLoginT2Main activity = logIn("demo-key", "alice", "secret");
        awaitToast(activity.getString(R.string.http_connect_error));
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    @Test
    public void theServiceNumberDialsAndBackTwiceExits() {
        PriLoginT2Main activity = Screens.open(PriLoginT2Main.class, null);
        activity.findViewById(R.id.tvService).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        // The first back press only toasts a hint; the second one finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.double_click_quit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSessionIsKeptAliveAtItsIntervalUntilLogout() throws Exception {
        // A keep-alive interval of 1, which the test treats as one second, so two keep-alives
        // arrive soon after login.
        backend.seed().getJSONArray("users").getJSONObject(0).put("keepaliveInterval", 1);
        PriLoginT2Main activity = logIn("demo-key", "alice", "secret");
        started(activity);
        String session = GlobalVar.getInstance().getSessionToken();
        assertEquals(1, GlobalVar.getInstance().getKeepaliveInterval());
        Await.until(() -> backend.keepaliveCount(session) >= 2);

        // Once the number is reset the keep-alives stop; within 2.5 s at most one more may still
        // arrive, one that may have been under way already.
        GlobalVar.getInstance().resetRunMagicNumber();
        long count = backend.keepaliveCount(session);
        Thread.sleep(2500);
        assertTrue(backend.keepaliveCount(session) <= count + 1);
    }

    @Test
    public void aPrivateLoginListsItsPushUrlsAndGoesLiveWithTheChosenOne() {
        // The private key's login leads to PrivateList, which shows the one push URL; choosing it
        // and tapping live starts LiveActivity with that URL.
        PriLoginT2Main activity = logIn("private-key", "bob", "secret");
        Intent next = started(activity);
        assertEquals(PrivateList.class.getName(), next.getComponent().getClassName());

        PrivateList list = Screens.open(PrivateList.class, next);
        ListView urls = list.findViewById(R.id.lv_private);
        assertEquals(1, urls.getAdapter().getCount());
        shadowOf(urls).performItemClick(0);
        list.findViewById(R.id.btn_private_live).performClick();
        Intent live = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("rtmp://push.update-server.example:1935/live/hall", live.getStringExtra("stream_push"));
    }

    @Test
    public void logoutAsksThenClearsThePasswordAndSession() {
        PriLoginT2Main activity = logIn("demo-key", "alice", "secret");
        started(activity);
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        // Quit asks in a popup; after OK the settings screen starts MainT2Activity, clears the
        // session token, leaves the run magic number at 0 and finishes, yet keeps the account name
        // for the next login.
        settings.findViewById(R.id.btn_quit).performClick();
        PopupWindow ask = Screens.latestPopup();
        assertTrue(ask.isShowing());
        ask.getContentView().findViewById(R.id.tv_ok).performClick();
        Await.until(() -> shadowOf(settings).peekNextStartedActivity() != null);

        assertEquals(MainT2Activity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", GlobalVar.getInstance().getSessionToken());
        assertEquals(0, GlobalVar.getInstance().getRunMagicNumber());
        assertTrue(settings.isFinishing());
        assertEquals("alice", ConfigureManagerUtil.getLoginAccount(settings));
    }
}
