/*
 * Drives the three settings screens through Robolectric, clicking their views and then reading
 * back what ConfigureManagerUtil has stored, so each check is on the stored preference and not
 * only on the view. Each test puts in place what its screen shows before opening it with
 * Screens.open: the app version, a free-size string, or shadow storage volumes with their StatFs
 * figures. tearDown closes every screen after each test. Toggle checks read the flag first and
 * expect its negation, so they hold whichever value earlier runs left stored.
 */
package com.cydarex.qklive.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydarex.qklive.GlobalVar;
import com.cydarex.qklive.HostRunner;
import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.common.AppVersion;
import com.cydarex.qklive.Screens;
import com.cydarex.qklive.util.ConfigureManagerUtil;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Settings, stream settings and storage, each from the screen a user opens.
 */
@RunWith(HostRunner.class)
public class SettingsJobsTest {

    /**
     * Runs after every test, so no screen opened by one test is still open when the next one
     * starts.
     */
    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsSwitchesStoreTheirFlagsAndRecordingNeedsAStorage() {
        GlobalVar.getInstance().setAppVersion(new AppVersion());
        // Stored before the screen opens, and shown as it is in tv_sd_size, as the first assertion
        // checks.
        ConfigureManagerUtil.putSDFreeSize(RuntimeEnvironment.getApplication(), "2.0G");
        SettingActivity screen = Screens.open(SettingActivity.class, null);
        View root = screen.getRootView();
        assertEquals("2.0G", text(root, R.id.tv_sd_size));
        assertEquals("APP版本: 1.0.1.160112", text(root, R.id.tv_about_version));
        assertEquals("SDK版本: 1.0.0", text(root, R.id.tv_sdk_version));

        // Reading the flag before the click lets the check hold for either stored value; the click
        // must flip it.
        boolean landscape = ConfigureManagerUtil.getOrientation(screen);
        root.findViewById(R.id.sl_orientation).performClick();
        assertEquals(!landscape, ConfigureManagerUtil.getOrientation(screen));
        boolean logo = ConfigureManagerUtil.getLogo(screen);
        root.findViewById(R.id.sl_logo).performClick();
        assertEquals(!logo, ConfigureManagerUtil.getLogo(screen));

        // With no CameraInfo added, the shadow reports fewer than two cameras, so the click only
        // shows the one-camera toast and switches nothing.
        root.findViewById(R.id.sl_camera).performClick();
        assertEquals("只有一个摄像头,不能切换", ShadowToast.getTextOfLatestToast());
        // Two entries raise the shadow's camera count to two, which the switch needs before it
        // flips the stored camera flag.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        boolean back = ConfigureManagerUtil.getCamera(screen);
        root.findViewById(R.id.sl_camera).performClick();
        assertEquals(!back, ConfigureManagerUtil.getCamera(screen));
        // Worked case: if back was true before the click, false is stored and the label reads 前;
        // if it was false, the label reads 后.
        assertEquals(back ? "前" : "后", text(root, R.id.tv_for_back));

        // Recording can't be turned on without a storage path: the first click only toasts and
        // leaves the flag false, and the click after putSDCardPath sets it.
        root.findViewById(R.id.sl_video).performClick();
        assertEquals("请先设置存储空间", ShadowToast.getTextOfLatestToast());
        assertFalse(ConfigureManagerUtil.getRecordingFlag(screen));
        ConfigureManagerUtil.putSDCardPath(screen, "/storage/card");
        root.findViewById(R.id.sl_video).performClick();
        assertTrue(ConfigureManagerUtil.getRecordingFlag(screen));

        // setProgress from code does not call onStopTrackingTouch, which Android calls only for a
        // touch, so the test calls the listener itself; that call stores 80 and toasts it.
        SeekBar gain = root.findViewById(R.id.seekBar);
        gain.setProgress(80);
        shadowOf(gain).getOnSeekBarChangeListener().onStopTrackingTouch(gain);
        assertEquals(80, ConfigureManagerUtil.getAudioGainRatio(screen));
        assertEquals("80", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.ly_tel).performClick();
        assertEquals("tel:400-000-0000", shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(root.findViewById(R.id.ly_version_update).isEnabled());
    }

    @Test
    public void aResolutionStoresItsSizeAndBitrateAndARowItsBitrate() {
        StreamActivity screen = Screens.open(StreamActivity.class, null);
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_5)).isChecked());
        // One click on option 6 stores both the size 6 and its bit rate of 800.
        screen.findViewById(R.id.rb_6).performClick();
        assertEquals(6, ConfigureManagerUtil.getVideoCameraSize(screen));
        assertEquals(800, ConfigureManagerUtil.getVideoBitRate(screen));

        ListView rows = screen.findViewById(R.id.lv_stream);
        // getView with a null convertView builds row 9 straight from the adapter, so the row can
        // be used without laying out the ListView.
        View row = rows.getAdapter().getView(9, null, rows);
        assertEquals("码率:1000kbps", text(row, R.id.tv_bitRate));
        row.findViewById(R.id.rb_size_stream_item).performClick();
        assertEquals(1000, ConfigureManagerUtil.getVideoBitRate(screen));
        // A newly built view for row 9 is checked, so the choice is kept in the adapter or the
        // stored settings and not only in the button that was clicked.
        assertTrue(((RadioButton) rows.getAdapter().getView(9, null, rows).findViewById(R.id.rb_size_stream_item)).isChecked());
    }

    @Test
    public void storageListsTheMountedVolumesAndStoresTheChosenOne() {
        Context app = RuntimeEnvironment.getApplication();
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        String[] paths = {"/storage/emulated/0", "/storage/sdcard1", "/storage/usb"};
        String[] states = {Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED, Environment.MEDIA_UNMOUNTED};
        // Three volumes, the third unmounted; the count of 2 below expects the unmounted one to be
        // left out of the list.
        for (int i = 0; i < paths.length; i++) {
            StorageVolume volume = new StorageVolumeBuilder("v" + i, new File(paths[i]), "volume " + i,
                    android.os.UserHandle.getUserHandleForUid(0), states[i]).build();
            shadowOf(storage).addStorageVolume(volume);
        }
        // ShadowStatFs counts 4096-byte blocks: 1048576 blocks make 4G, and 524288 free blocks
        // make the 2G expected below; for paths[1], 2048 blocks make 8M and 256 blocks 1M.
        ShadowStatFs.registerStats(paths[0], 1024 * 1024, 1024 * 512, 1024 * 512);
        ShadowStatFs.registerStats(paths[1], 2048, 256, 256);

        SdCardActivity screen = Screens.open(SdCardActivity.class, null);
        ListView volumes = screen.findViewById(R.id.lvSd);
        assertEquals(2, volumes.getAdapter().getCount());
        // Opening the screen alone stores the first listed volume's path and free size; no row has
        // been clicked yet.
        assertEquals(paths[0], ConfigureManagerUtil.getSdCardPath(screen));
        assertEquals("2.0G", ConfigureManagerUtil.getSDFreeSize(screen));

        View second = volumes.getAdapter().getView(1, null, volumes);
        assertEquals("/8M", text(second, R.id.tvStorageAll));
        second.findViewById(R.id.lySdSelect).performClick();
        assertEquals(paths[1], ConfigureManagerUtil.getSdCardPath(screen));
        // The second volume's free size is stored as 1M, with no decimal, unlike the 2.0G of the
        // first.
        assertEquals("1M", ConfigureManagerUtil.getSDFreeSize(screen));
    }
}
