/*
 * Opens LiveActivity with the extras the list passes and drives capture by hand, with
 * Robolectric's shadow camera and a ShadowAudioRecord source, against a fresh Backend and its push
 * port. openLive calls surfaceCreated itself and idles the main looper, because no real surface
 * ever appears; film feeds preview frames straight into the camera's callback. The tests cover
 * pushing to the URL and the figures shown on screen, giving up on a logo download, flash, mute,
 * camera switching, focus and zoom, the orientation reminder, a lost connection, recording to MP4
 * and the low-space tip. setUp registers a single back camera, so tests that need a front one add
 * it themselves.
 */
package com.cydarex.qklive.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydarex.clientsdk.ClientSdk;
import com.cydarex.qklive.Await;
import com.cydarex.qklive.HostRunner;
import com.cydarex.qklive.R;
import com.cydarex.qklive.Screens;
import com.cydarex.qklive.Session;
import com.cydarex.qklive.ui.setting.RecordManagerActivity;
import com.cydarex.qklive.util.ConfigureManagerUtil;
import com.cydarex.qklive.util.PublicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/**
 * Going live, started as the list starts it, with Robolectric's camera and microphone standing in
 * for the device, against the server replacement and its push sink.
 */
@RunWith(HostRunner.class)
public class LiveTest {
    private static final long HOUR = 3600 * 1000;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Session.logIn("alice", "demo-key");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is back-facing and is the only camera registered, so switching cameras has
        // nothing to switch to until a test adds another.
        ShadowCamera.addCameraInfo(0, back);
        // a microphone that gives 1024 samples every 23 ms, as one at 44.1 kHz does
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(23);
                } catch (InterruptedException e) {
                    // An interrupt gives back 0 samples read instead of throwing, so the reading
                    // thread can end its read.
                    return 0;
                }
                // Each read fills exactly the span asked for with the constant 1000 and reports it
                // as full.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1000);
                return sizeInShorts;
            }
        });
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private LiveActivity openLive(long id, String pushUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("activityId", id).putExtra("stream_push", pushUrl).putExtra("islogo", 1)
                .putExtra("endTime", System.currentTimeMillis() + HOUR).putExtra("type", "pub");
        LiveActivity live = Screens.open(LiveActivity.class, intent);
        // No real surface reaches the activity, so surfaceCreated is called by hand and the main
        // looper is idled to run the work it posted.
        live.surfaceCreated(live.getMSurfaceView().getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        return live;
    }

    /** Preview frames from the camera for the given time, 15 a second. */
    private static void film(LiveActivity live, long millis) throws InterruptedException {
        // A 640 × 360 YUV 4:2:0 frame: 230,400 luma bytes plus half as many chroma bytes, 345,600
        // in all.
        byte[] frame = new byte[640 * 360 * 3 / 2];
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // One byte at a position taken from nanoTime changes each time, so successive frames
            // differ.
            frame[(int) (System.nanoTime() % frame.length)]++;
            shadowOf(live.getLiveContext().getCamera()).invokePreviewCallback(frame);
            // 66 ms per frame is about 15 frames a second; 2500 ms therefore gives about 38
            // frames.
            Thread.sleep(66);
        }
    }

    private static boolean shows(LiveActivity live, int view, int drawable) {
        // Drawables loaded from the same resource share one ConstantState, so identity here means
        // the view shows that picture.
        return ((ImageView) live.findViewById(view)).getDrawable().getConstantState()
                == live.getResources().getDrawable(drawable).getConstantState();
    }

    private static String text(LiveActivity live, int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    @Test
    public void theCameraGoesLiveToThePushUrlAndStopsWhenAsked() throws Exception {
        // The activity runs from an hour ago to an hour ahead, and path is the stream path under
        // which the Backend counts pushed bytes.
        long id = backend.addActivity("alice", "show", new Date(System.currentTimeMillis() - HOUR),
                new Date(System.currentTimeMillis() + HOUR));
        String path = "/live/" + id;
        LiveActivity live = openLive(id, "rtmp://push.update-server.example:1935" + path);
        assertTrue(live.isStartCamera());
        assertTrue(shadowOf(live.getLiveContext().getCamera()).isPreviewing());
        assertFalse(live.getScreenOrientationFragment().isHidden());
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // The test waits for exactly six .png files in the cache directory before it starts
        // pushing.
        Await.until(() -> cache.list((dir, name) -> name.endsWith(".png")).length == 6);

        // btnVideo starts the push, and the frames from film are what fill the stream.
        live.findViewById(R.id.btnVideo).performClick();
        assertTrue(live.isLiveOpen());
        film(live, 2500);
        // More than 10,000 bytes at the Backend and at least 2 s of live time are waited for
        // together, so the labels checked next have figures to show.
        Await.until(() -> backend.bytesPushed(path) > 10000 && live.getLiveTime() >= 2);
        // The landscape timer shows the whole seconds formatted by getTimerStr with ':' as
        // separator.
        assertEquals(PublicUtils.getTimerStr((int) live.getLiveTime(), ":"), text(live, R.id.tv_live_time_land));
        assertTrue(ClientSdk.getTotalDataSendSize() > 10000);
        // The traffic label shows megabytes with two decimals and must not read zero once more
        // than 10,000 bytes have been sent.
        assertTrue(text(live, R.id.tv_livedata).matches("总流量:\\d+\\.\\d\\d MB") && !text(live, R.id.tv_livedata).contains("0.00"));
        assertTrue(text(live, R.id.tv_livespeed).startsWith("实时码流:"));
        assertTrue(shows(live, R.id.iv_live_signal, R.drawable.live_wifi_5));
        // 50 of 100 is 2.5 steps of 20 %, which rounds to the fourth battery picture
        live.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(live, R.id.iv_live_battery, R.drawable.bar_dianchi_04));

        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back while live leaves the screen open; only btnVideo and OK in its popup stop the push
        // and finish the screen.
        assertFalse(live.isFinishing());
        live.findViewById(R.id.btnVideo).performClick();
        Screens.latestPopup().getContentView().findViewById(R.id.btnOK).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void aLogoThatCannotBeDownloadedIsGivenUp() {
        // The left logo of the first user gets a name whose download is expected to fail.
        backend.seed().getJSONArray("users").getJSONObject(0).getJSONObject("logo").put("left", "logo-gone");
        openLive(0, "rtmp://push.update-server.example:1935/live/x");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        Await.until(() -> cache.list((dir, name) -> name.contains("logo-right")).length == 3);
        // the right logo has arrived (an earlier test's downloads may still add other files); the left one's downloads end rather than hold a pool thread
        Await.until(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(LiveHelper.class.getName() + "$"))));
    }

    private static View panelButton(LiveActivity live, int index) {
        // Each call opens the settings panel again and returns its child at index; the tests use 0
        // to switch cameras, 1 for flash and 2 for audio.
        live.findViewById(R.id.btnLiveSetting).performClick();
        return ((ViewGroup) Screens.latestPopup().getContentView()).getChildAt(index);
    }

    private static MotionEvent touch(int action, float... xy) {
        // xy holds one x,y pair per pointer, so four floats make two pointers, with ids 0 and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal; the later arguments set meta state 0, button state
        // 0, precision 1 by 1, device 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theLiveControlsReachTheCamera() {
        LiveActivity live = openLive(0, "rtmp://push.update-server.example:1935/live/x");
        Camera camera = live.getLiveContext().getCamera();
        panelButton(live, 1).performClick();
        // The flash button sets torch mode on the camera itself, and the audio button turns audio
        // off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        panelButton(live, 2).performClick();
        assertFalse(live.isAudioOpen());

        panelButton(live, 0).performClick();
        assertEquals("只有一个摄像头,不能切换", ShadowToast.getTextOfLatestToast());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera at id 1 lets the switch go ahead; switching turns the flash off, and once
        // the surface is recreated camera 1 is the one opened.
        ShadowCamera.addCameraInfo(1, front);
        panelButton(live, 0).performClick();
        assertFalse(live.isFlashOpen());
        live.surfaceCreated(live.getMSurfaceView().getHolder());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        panelButton(live, 1).performClick();
        // The front camera refuses both flash and manual focus with a toast each.
        assertEquals("前置摄像头不能开启闪光灯", ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.btnLiveFocus).performClick();
        assertEquals("前置摄像头不支持手动聚焦", ShadowToast.getTextOfLatestToast());

        // Switching back and recreating the surface reopens the back camera, which is then given
        // one focus area and zoom of up to 32 so that focus and zoom can act.
        panelButton(live, 0).performClick();
        live.surfaceCreated(live.getMSurfaceView().getHolder());
        camera = live.getLiveContext().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setMaxNumFocusAreas(1);
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 32);
        camera.setParameters(parameters);

        // The focus button leaves autofocus; a tap on ivFocusMode then sets one focus area and
        // requests a focus.
        live.findViewById(R.id.btnLiveFocus).performClick();
        assertFalse(live.isAutoFocus());
        View focus = live.findViewById(R.id.ivFocusMode);
        focus.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 240, 400));
        focus.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 240, 400));
        assertEquals(1, camera.getParameters().getFocusAreas().size());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        // spreading two fingers from 100 to 200 px apart adds 1 to the ratio, of 16 at most
        focus.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        focus.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        focus.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        // The test expects zoom 2 for a ratio rise of 1, that is 32 / 16 = 2 zoom steps per unit
        // of ratio.
        assertEquals(2, camera.getParameters().getZoom());
        // Lifting the second finger and putting it down again at 200 px restarts the measure, so
        // pinching back to 100 px subtracts 1 and zoom returns to 0.
        focus.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100));
        focus.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100));
        focus.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        assertEquals(0, camera.getParameters().getZoom());
    }

    @Test
    public void theOrientationReminderIsShownUntilTheUserSaysNoMore() {
        LiveActivity live = openLive(0, "rtmp://push.update-server.example:1935/live/x");
        assertFalse(live.getScreenOrientationFragment().isHidden());
        // The no-remind choice hides the reminder and is kept, so a new screen opened after
        // closeAll starts with it hidden.
        live.findViewById(R.id.btn_NoRemind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.getScreenOrientationFragment().isHidden());
        Screens.closeAll();
        assertTrue(openLive(0, "rtmp://push.update-server.example:1935/live/x").getScreenOrientationFragment().isHidden());
    }

    @Test
    public void aLostConnectionOnAnEndedActivityClosesTheScreenAfterSayingSo() {
        long now = System.currentTimeMillis();
        long ended = backend.addActivity("alice", "over", new Date(now - 2 * HOUR), new Date(now - HOUR));
        // The activity ended an hour ago, and the URL uses port 1936 rather than 1935, where the
        // push connection is expected to fail.
        LiveActivity live = openLive(ended, "rtmp://push.update-server.example:1936/live/" + ended);
        live.findViewById(R.id.btnVideo).performClick();
        // The end-of-live message arrives in a popup, and OK on it finishes the screen.
        Await.until(() -> Screens.latestPopup() != null && Screens.latestPopup().isShowing()
                && Screens.latestPopup().getContentView().findViewById(R.id.tv_message) != null);
        assertEquals("直播已经结束！", ((TextView) Screens.latestPopup().getContentView().findViewById(R.id.tv_message)).getText().toString());
        Screens.latestPopup().getContentView().findViewById(R.id.tv_ok).performClick();
        Await.until(live::isFinishing);

        // a live screen with no activity behind it only says what the server answered
        LiveActivity unknown = openLive(0, "rtmp://push.update-server.example:1936/live/x");
        unknown.findViewById(R.id.btnVideo).performClick();
        Await.until(() -> "目标不存在".equals(ShadowToast.getTextOfLatestToast()));
        // For id 0 only the server's answer is toasted, and the screen stays open.
        assertFalse(unknown.isFinishing());
    }

    private File storage(long megabytes) {
        // A folder under the external files directory serves as the memory card, so free space can
        // be set for that path alone.
        File root = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "card");
        root.mkdirs();
        // Robolectric's StatFs blocks are 4096 bytes, so 256 blocks make one megabyte;
        // storage(100) registers 25,600 blocks as the total, free and available counts.
        ShadowStatFs.registerStats(root, (int) (megabytes * 256), (int) (megabytes * 256), (int) (megabytes * 256));
        ConfigureManagerUtil.putSDCardPath(RuntimeEnvironment.getApplication(), root.getPath());
        // Setting the card path and the recording flag makes the next live screen record to that
        // card.
        ConfigureManagerUtil.putRecordingFlag(RuntimeEnvironment.getApplication(), true);
        return root;
    }

    @Test
    public void recordingWritesAnMp4NamedWithItsDurationThatTheManagerOpens() throws Exception {
        // A card with 1024 MB free leaves room to record.
        File root = storage(1024);
        LiveActivity live = openLive(0, "rtmp://push.update-server.example:1935/live/rec");
        live.findViewById(R.id.btnVideo).performClick();
        film(live, 3000);
        // Closing the screen ends the recording; the test expects one file named with 14 digits, a
        // dash, 2 or 3, then .mp4, the number matching the roughly 3 s filmed.
        Screens.closeAll();
        File[] records = new File(root, "qklive/record").listFiles();
        assertEquals(1, records.length);
        assertTrue(records[0].getName(), records[0].getName().matches("\\d{14}-[23]\\.mp4"));

        // The record manager lists the file by name, and a tap asks to open it as video/mp4 with
        // the file's path.
        RecordManagerActivity manager = Screens.open(RecordManagerActivity.class, null);
        ListView list = manager.findViewById(R.id.lv_record);
        assertEquals(records[0].getName(), list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals("video/mp4", open.getType());
        assertEquals(records[0].getPath(), open.getData().getPath());
    }

    @Test
    public void tooLittleSpaceStopsRecordingWithTheTipOnTheOpenScreenAlone() {
        // A screen is opened and closed before the low space is set, so the check below can show
        // the tip did not reach its window.
        LiveActivity closed = openLive(0, "rtmp://push.update-server.example:1935/live/x");
        Screens.closeAll();
        // 100 MB free is too little, and starting a push then shows the no-free-space tip.
        storage(100);
        LiveActivity live = openLive(0, "rtmp://push.update-server.example:1935/live/rec");
        live.findViewById(R.id.btnVideo).performClick();
        Await.until(() -> Screens.latestPopup() != null && Screens.latestPopup().isShowing()
                && Screens.latestPopup().getContentView().findViewById(R.id.tv_no_free_size_ok) != null);
        // the screens whose windows show: the tip on the open one, nothing on the closed one
        List<Context> windowsOf = new ArrayList<Context>();
        // Every root view registered with WindowManagerGlobal is mapped to its context, which
        // tells which screens still own a showing window.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            windowsOf.add(WindowManagerGlobal.getInstance().getRootView(name).getContext());
        }
        assertTrue(windowsOf.contains(live));
        assertFalse(windowsOf.contains(closed));
    }
}
