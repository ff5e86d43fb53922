/*
 * Starts UrlList the way another app would, through an intent that carries an app key, user name,
 * password and push URL, against a fresh Backend. Each test clears the cached app token before it
 * starts and resets the run magic number afterwards, so state left by one screen's checks does not
 * reach the next. The tests cover accepting a URL that extends a registered push address, refusing
 * the registered address itself or one on another host, the toast for each failing check, and the
 * orientation and camera switches.
 */
package com.cydarex.qklive.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.cydarex.qklive.Await;
import com.cydarex.qklive.GlobalVar;
import com.cydarex.qklive.HostRunner;
import com.cydarex.qklive.R;
import com.cydarex.qklive.Screens;
import com.cydarex.qklive.http.HttpUtil;
import com.cydarex.qklive.ui.live.LiveActivity;
import com.cydarex.qklive.util.ConfigureManagerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/**
 * The push-URL screen as another app starts it, against the server replacement.
 */
@RunWith(HostRunner.class)
public class UrlListTest {
    /**
     * The registered push address; the tests append /cam1 or /x to make URLs that extend it.
     */
    private static final String STUDIO_A = "rtmp://push.update-server.example:1935/live/studio-a";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Clears any app token an earlier test left in GlobalVar, so every screen runs its checks
        // from the start.
        GlobalVar.getInstance().setAppTokenRes(null);
    }

    @After
    public void tearDown() {
        GlobalVar.getInstance().resetRunMagicNumber();
        Screens.closeAll();
    }

    private static UrlList start(String appKey, String user, String password, String pushUrl) {
        // The extra keys are the ones UrlList reads: appkey, username, password and mPushUrl.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlList.class)
                .putExtra("appkey", appKey).putExtra("username", user).putExtra("password", password)
                .putExtra("mPushUrl", pushUrl);
        return Screens.open(UrlList.class, intent);
    }

    private static void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aUrlExtendingARegisteredOneGoesLiveAfterTheChecks() {
        UrlList screen = start("demo-key", "alice", "secret", STUDIO_A + "/cam1");
        // isCheckOk turns true once every check has passed; the JSON server URL then holds the
        // value the checks received, and the push URL is shown at the end of tv_pushurl.
        Await.until(() -> screen.isCheckOk);
        assertEquals("http://json.update-server.example:8080/cloud", HttpUtil.getJsonServerUrl());
        assertTrue(((TextView) screen.findViewById(R.id.tv_pushurl)).getText().toString().endsWith(STUDIO_A + "/cam1"));

        screen.findViewById(R.id.btn_login).performClick();
        // The login button starts LiveActivity with the push URL passed on unchanged.
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(STUDIO_A + "/cam1", live.getStringExtra("stream_push"));
    }

    @Test
    public void aRegisteredUrlItselfOrAForeignOneIsRefused() {
        for (String url : new String[]{STUDIO_A, "rtmp://elsewhere.example/live/studio-a/cam1"}) {
            // The token is cleared on each pass because the screen from the previous pass filled
            // it again.
            GlobalVar.getInstance().setAppTokenRes(null);
            UrlList screen = start("demo-key", "alice", "secret", url);
            // Waiting for both push entries to load means the refusal comes from the URL check,
            // not from a load still under way.
            Await.until(() -> GlobalVar.getInstance().getListPsuhData().size() == 2);
            screen.findViewById(R.id.btn_login).performClick();
            assertEquals("链接地址不合法！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
            Screens.closeAll();
        }
    }

    @Test
    public void eachFailedStepIsToasted() {
        // Each step closes its screen before the next, so the toast awaited always comes from the
        // screen just started.
        start("no-such-key", "alice", "secret", STUDIO_A + "/x");
        awaitToast("目标不存在");
        Screens.closeAll();

        start("demo-key", "alice", "wrong", STUDIO_A + "/x");
        awaitToast("用户名或密码不存在");
        Screens.closeAll();

        // Changing appName in the seed makes the parameter check fail; the screen finishes itself
        // and isCheckOk stays false.
        backend.seed().put("appName", "another app");
        UrlList screen = start("demo-key", "alice", "secret", STUDIO_A + "/x");
        awaitToast("参数错误");
        assertTrue(screen.isFinishing());
        assertFalse(screen.isCheckOk);
        Screens.closeAll();

        // An HTML error page returned instead of JSON gives the server-busy toast, and that screen
        // finishes too.
        backend.seed().put("proxyPage", "<html>502 Bad Gateway</html>");
        UrlList behindProxy = start("demo-key", "alice", "secret", STUDIO_A + "/x");
        awaitToast("服务器忙，请稍后再试");
        assertTrue(behindProxy.isFinishing());
    }

    @Test
    public void theSwitchesFlipOrientationAndCameraWhenThereAreTwo() {
        UrlList screen = start("demo-key", "alice", "secret", STUDIO_A + "/x");
        boolean landscape = ConfigureManagerUtil.getOrientation(screen);
        // The switch stores the opposite orientation, and the label shows the character for the
        // new one.
        screen.findViewById(R.id.slipSwitchH_v).performClick();
        assertEquals(!landscape, ConfigureManagerUtil.getOrientation(screen));
        assertEquals(landscape ? "竖" : "横", ((TextView) screen.findViewById(R.id.tvHidenOran)).getText().toString());

        boolean back = ConfigureManagerUtil.getCamera(screen);
        // Without camera info registered, switching cameras toasts the one-camera message and
        // leaves the stored camera as it was.
        screen.findViewById(R.id.slipSwitchCamera).performClick();
        assertEquals("只有一个摄像头,不能切换", ShadowToast.getTextOfLatestToast());
        assertEquals(back, ConfigureManagerUtil.getCamera(screen));

        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        // With two cameras registered, the same switch flips the stored camera.
        screen.findViewById(R.id.slipSwitchCamera).performClick();
        assertEquals(!back, ConfigureManagerUtil.getCamera(screen));
    }
}
