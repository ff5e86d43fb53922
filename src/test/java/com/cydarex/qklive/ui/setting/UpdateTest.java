/*
 * Runs the update flow end to end against the local Backend. launch() lets the app run its version
 * check, a screen then offers the update, and UpdateService, started by hand through runService,
 * fetches the APK from the backend's file route. Progress and results are read from notification
 * 9998 by inflating its RemoteViews. The install request is found as a started activity with the
 * APK MIME type. Backend.start resets the seed before each test, so a test that changes the seed
 * does so before launch(), and the change lasts for that test only.
 */
package com.cydarex.qklive.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cydarex.qklive.Await;
import com.cydarex.qklive.ConfigureConstants;
import com.cydarex.qklive.HostRunner;
import com.cydarex.qklive.R;
import com.cydarex.qklive.Screens;
import com.cydarex.qklive.Session;
import com.cydarex.qklive.UpdateService;
import com.cydarex.qklive.ui.MainT2Activity;
import com.cydarex.qklive.ui.list.PubList;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/**
 * Updates offered by the version check: the tip on the list, the download service and its
 * notification, and the Settings update row, against the server replacement.
 */
@RunWith(HostRunner.class)
public class UpdateTest {
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // start rereads backend.json and clears all in-memory state each time, so seed changes
        // made by one test (update_force, apkChunked, files) are gone in the next.
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /**
     * Starts the app as its launcher does, so the version check has run, and logs in once the
     * login screen is closed, so that it starts no list.
     */
    private void launch() {
        Screens.follow(Screens.open(MainT2Activity.class, null));
        Screens.closeAll();
        Session.logIn("alice", "demo-key");
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Gives empty text until notification 9998 exists, so the Await.until conditions can poll
        // before the service has posted anything.
        if (shadowOf(manager).getNotification(9998) == null) {
            return "";
        }
        // contentView is a RemoteViews; apply inflates it into a real view tree so the text set on
        // it can be read.
        View shown = shadowOf(manager).getNotification(9998).contentView.apply(app, null);
        return ((TextView) shown.findViewById(R.id.home_statusbar_content)).getText().toString();
    }

    private void runService(Intent started) {
        // Robolectric does not run services the app starts, so the test builds the service from
        // the intent and delivers it with flags 0 and startId 1.
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
    }

    /** Waits until the app asks to install the downloaded APK. */
    private void awaitInstall() {
        Await.until(() -> {
            // Each call takes the next started activity off the queue, so activities started
            // before the install request are dropped while waiting.
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && APK_MIME.equals(next.getType());
        });
    }

    @Test
    public void theListOffersANewerVersionOnceAndTheServiceDownloadsIt() {
        launch();
        Screens.open(PubList.class, null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本V1.0.2.170101", ((TextView) tip.findViewById(R.id.dialog_title)).getText().toString());
        // Opening the list a second time must not show the tip again, so only one dialog has been
        // shown in all.
        Screens.open(PubList.class, null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        tip.findViewById(R.id.dialog_update).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // The backend builds download_url as the seed's files base plus the APK name.
        assertEquals("https://files.update-server.example/files/qklive-1.0.2.apk", started.getStringExtra("url"));
        runService(started);
        Await.until(() -> notificationText().equals("已下载完成,请点击安装"));
        // The backend serves the APK as latestVersion's apkSize random bytes, so this length is
        // that seed value.
        assertEquals(262144, new File(ConfigureConstants.DOWNLOAD_PATH, "qukantool.apk").length());

        app.sendBroadcast(new Intent("STATUS_BAR_COVER_CLICK_ACTION"));
        awaitInstall();
    }

    @Test
    public void aForcedUpdateDownloadsAndInstallsWithoutAsking() {
        // Changed before launch(), because the version check that reads it runs there.
        backend.seed().getJSONObject("latestVersion").put("update_force", 1);
        launch();
        Screens.open(PubList.class, null);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        Intent started = shadowOf(app).getNextStartedService();
        // With update_force set, the list shows no tip, starts the service itself and passes the
        // flag on as an extra.
        assertEquals(1, started.getIntExtra("update_force", 0));
        runService(started);
        awaitInstall();
    }

    @Test
    public void aDownloadSentWithoutItsLengthCompletesInTheServiceAndTheSettingsRow() {
        // The backend then calls sendResponseHeaders with a length of 0, which sends the APK
        // chunked with no Content-Length, so the download gets no length to work from.
        backend.seed().getJSONObject("latestVersion").put("apkChunked", true);
        launch();
        runService(new Intent(app, UpdateService.class).putExtra("url", backend.seed().getString("files") + "qklive-1.0.2.apk"));
        Await.until(() -> notificationText().equals("已下载完成,请点击安装"));
        assertEquals(262144, new File(ConfigureConstants.DOWNLOAD_PATH, "qukantool.apk").length());

        Screens.open(SettingActivity.class, null).findViewById(R.id.ly_version_update).performClick();
        awaitInstall();
    }

    @Test
    public void aFailedDownloadIsShownInTheNotification() {
        // restarted by the system after it was killed, the service is given no intent
        Robolectric.buildService(UpdateService.class).create().get().onStartCommand(null, 0, 2);
        runService(new Intent(app, UpdateService.class).putExtra("url", "http://nowhere.update-server.example:8080/q.apk"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read here directly because notificationText gives only the content
        // line, not the title.
        Await.until(() -> ((TextView) shadowOf(manager).getNotification(9998).contentView.apply(app, null)
                .findViewById(R.id.home_statusbar_title)).getText().toString().equals("下载失败,点击重试"));
        assertEquals("已下载0%", notificationText());
    }

    @Test
    public void theSettingsRowDownloadsWithProgressAndInstalls() {
        launch();
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        View row = settings.findViewById(R.id.ly_version_update);
        // The row is enabled and tv_new is shown because the seeded latest version is newer than
        // the app's.
        assertTrue(row.isEnabled());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_new).getVisibility());
        row.performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // peekNextStartedActivity leaves the intent in the queue, so the getNextStartedActivity
        // below still finds it once the download dialog has closed.
        Await.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertFalse(download.isShowing());
        assertEquals(APK_MIME, shadowOf(settings).getNextStartedActivity().getType());

        // The version reply builds download_url from the seed's files base on each request, so
        // after closing and relaunching, the next download goes to a host it can't reach and ends
        // with a toast.
        backend.seed().put("files", "http://nowhere.update-server.example:8080/files/");
        Screens.closeAll();
        launch();
        Screens.open(SettingActivity.class, null).findViewById(R.id.ly_version_update).performClick();
        Await.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
