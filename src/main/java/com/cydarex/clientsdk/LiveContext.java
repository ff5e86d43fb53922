/*
 * Runs one live session. startCamera opens the native encoder and the camera preview, startLive
 * starts an AudioThread and, when asked, a RecordThread, and startRtmp starts a PushThread.
 * Preview frames arrive in onPreviewFrame and microphone blocks come from AudioThread; both go
 * through deliver, which encodes them and gives a separate MediaFrame to the push queue and to the
 * recorder queue. The volatile flags live, audioOn and recording are set from the caller's thread
 * and read by the camera callback and the worker threads. Frames flow only after startCamera has
 * succeeded and startLive has set live.
 */
package com.cydarex.clientsdk;

import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.cydarex.clientsdk.a.MsgListeners;
import com.cydarex.clientsdk.b.MediaFrame;
import com.cydarex.clientsdk.bean.MediaInfo;
import com.cydarex.clientsdk.d.AudioFrameQueue;
import com.cydarex.clientsdk.d.RecordThread;
import com.cydarex.clientsdk.d.VideoFrameQueue;
import com.cydarex.clientsdk.f.SdkLog;
import com.cydarex.clientsdk.f.StoppableThread;
import com.cydarex.clientsdk.jni.CydarexLiveJni;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One live session: the camera and its preview, the encoder, the microphone, the recorder and the
 * push. Preview frames and microphone samples become encoded frames that go to the push and,
 * while recording, to the recorder's queues.
 */
public class LiveContext implements Camera.PreviewCallback {
    /** Video sizes by the codes the settings store, 1 to 8. */
    private static final int[][] SIZES = {{320, 240}, {640, 480}, {352, 288}, {480, 360},
            {640, 360}, {960, 540}, {1280, 720}, {1920, 1080}};
    /**
     * Microphone rate in Hz, the same as MediaInfo's default audioSampleRate.
     */
    private static final int SAMPLE_RATE = 44100;
    /**
     * Type codes sent with each frame to rtmpSendFrame; TYPE_VIDEO_KEY also sets the frame's key
     * flag to 1.
     */
    private static final int TYPE_AUDIO = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_VIDEO_KEY = 2;
    /** Gain in percent of the microphone level; 50 leaves it as it is. */
    private static volatile int audioGain = 50;

    private Camera camera;
    /**
     * Native encoder handle; 0 means none is open, and onPreviewFrame and stopCamera test for
     * that.
     */
    private long encoder;
    private int fps;
    private final MediaInfo mediaInfo = new MediaInfo();
    private volatile boolean live = false;
    private volatile boolean audioOn = true;
    private volatile boolean recording = false;
    /**
     * Counts preview frames since startLive and decides which of them are key frames.
     */
    private long frameIndex;
    /**
     * Wall-clock time of startLive; frame timestamps are milliseconds since this moment.
     */
    private long startTime;
    private AudioThread audioThread;
    private RecordThread recordThread;
    private PushThread pushThread;

    public static boolean switchCameraSupport() {
        return Camera.getNumberOfCameras() > 1;
    }

    public static void setAudioGainControl(int gain) {
        audioGain = gain;
    }

    /**
     * Opens the camera and its preview in the holder; false, with 9999001 for the encoder, when
     * either can't be started. horizontal 0 is landscape, 1 portrait.
     */
    public boolean startCamera(SurfaceHolder holder, int size, int bitrate, int fps, int cameraId, int horizontal) {
        // Codes 1 to 8 pick a row of SIZES, and anything else falls back to row 4. For example,
        // size 7 gives 1280x720, while 0 or 9 give 640x360.
        int[] wh = SIZES[size < 1 || size > SIZES.length ? 4 : size - 1];
        this.fps = fps;
        // The encoder is opened before the camera, so when the camera fails the catch's stopCamera
        // closes the encoder as well.
        encoder = CydarexLiveJni.initEncoder(wh[0], wh[1], bitrate, fps);
        if (encoder == 0) {
            SdkLog.w("encoder init failed");
            MsgListeners.post(9999001);
            return false;
        }
        // For portrait the recorder gets width and height swapped, for example 720x1280 for size
        // 7, while the camera preview below keeps the landscape wh.
        mediaInfo.videoDstWidth = horizontal == 0 ? wh[0] : wh[1];
        mediaInfo.videoDstHeight = horizontal == 0 ? wh[1] : wh[0];
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(wh[0], wh[1]);
            parameters.setPreviewFrameRate(fps);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            // Registers this object so every preview buffer reaches onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
            return true;
        } catch (Exception e) {
            SdkLog.e(e);
            // Undoes whatever was opened so far, the camera and the encoder, before reporting
            // false.
            stopCamera();
            return false;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Starts turning preview frames and microphone samples into frames. With record, a
     * RecordThread writes them to an MP4 under storageRoot.
     */
    public void startLive(boolean audio, boolean record, String storageRoot, String recordPath) {
        // A second call while live is ignored, so frameIndex, startTime and the threads are not
        // replaced.
        if (live) {
            return;
        }
        audioOn = audio;
        frameIndex = 0;
        startTime = System.currentTimeMillis();
        // live must be true before AudioThread starts, because its loop ends as soon as live is
        // false.
        live = true;
        audioThread = new AudioThread();
        audioThread.start();
        if (record) {
            // Frames left over from an earlier recording are dropped, so the new file starts with
            // this session's frames.
            AudioFrameQueue.getInstance().clear();
            VideoFrameQueue.getInstance().clear();
            recording = true;
            recordThread = new RecordThread(mediaInfo, storageRoot, recordPath);
            recordThread.start();
        }
    }

    public void stopLive() {
        live = false;
        recording = false;
        // The audio thread is not joined; it leaves its loop at its next check of running or live.
        if (audioThread != null) {
            audioThread.stopRunning();
            audioThread = null;
        }
        if (recordThread != null) {
            recordThread.stopRunning();
            try {
                // Waits up to 3 seconds for the recorder to end; if the wait is interrupted, it
                // logs the interruption and moves on.
                recordThread.join(3000);
            } catch (InterruptedException e) {
                SdkLog.e(e);
            }
            recordThread = null;
        }
    }

    /** Connects the push to url on a background thread; a failure is posted as 9999003. */
    public void startRtmp(String url, int timeoutMs) {
        // The old push is stopped first, so only one PushThread feeds the send figures, which
        // restart from 0.
        stopRtmp();
        ClientSdk.resetSendFigures();
        pushThread = new PushThread(url, timeoutMs);
        pushThread.start();
    }

    public void stopRtmp() {
        if (pushThread != null) {
            pushThread.stopRunning();
            pushThread = null;
        }
    }

    public void stopCamera() {
        if (camera != null) {
            // The callback is cleared before stopPreview and release, so no frame arrives once the
            // camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (encoder != 0) {
            CydarexLiveJni.closeEncoder(encoder);
            encoder = 0;
        }
    }

    /**
     * The push and the live threads stop before the camera and encoder they draw frames from are
     * closed.
     */
    public void close() {
        stopRtmp();
        stopLive();
        stopCamera();
    }

    public void switchFlash(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Torch mode keeps the light on steadily rather than flashing per shot.
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void switchAudio(boolean on) {
        audioOn = on;
    }

    /** ratio 0 to 1 of the camera's zoom range. */
    public void zoomOut(double ratio) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            // Example: ratio 0.5 with getMaxZoom 30 sets zoom step 15.
            parameters.setZoom((int) Math.round(ratio * parameters.getMaxZoom()));
            camera.setParameters(parameters);
        }
    }

    /** Focuses on the point x, y of a view width by height. */
    public void manualFocus(float x, float y, int width, int height, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            // Maps view pixels to the camera's -1000 to 1000 area space. Example: x 540 on a width
            // of 1080 gives cx 0, and x 1080 gives 1000.
            int cx = Math.round(x / width * 2000 - 1000);
            int cy = Math.round(y / height * 2000 - 1000);
            // A 200 by 200 square around the point, cut at the edges of the range. Example: cx 950
            // gives left 850 and right 1000.
            Rect area = new Rect(Math.max(cx - 100, -1000), Math.max(cy - 100, -1000),
                    Math.min(cx + 100, 1000), Math.min(cy + 100, 1000));
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
        }
        // Auto focus mode is set even when focus areas aren't supported, so autoFocus still runs.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
        camera.autoFocus(callback);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames are dropped before startLive and after stopCamera has closed the encoder.
        if (!live || encoder == 0) {
            return;
        }
        // One key frame per fps frames. Example: at fps 25, frames 0, 25 and 50 are key frames.
        // Math.max keeps fps 0 from dividing by zero.
        boolean key = frameIndex++ % Math.max(fps, 1) == 0;
        deliver(key ? TYPE_VIDEO_KEY : TYPE_VIDEO, data, data.length, VideoFrameQueue.getInstance());
    }

    /**
     * Encodes raw and hands the frame to the push and, while recording, to the recorder's queue.
     */
    private void deliver(int type, byte[] raw, int length, AudioFrameQueue recorderQueue) {
        // Encoding runs on the calling thread: the camera callback thread for video and
        // AudioThread for audio.
        byte[] encoded = CydarexLiveJni.encode(encoder, raw, length);
        long ts = System.currentTimeMillis() - startTime;
        int key = type == TYPE_VIDEO_KEY ? 1 : 0;
        // Read once, so a stopRtmp on another thread can't null the field between the check and
        // the offer.
        PushThread push = pushThread;
        if (push != null) {
            // The push and the recorder each get their own MediaFrame, so the push's release of
            // its frame leaves the recorder's data reference in place.
            push.offer(type, new MediaFrame(encoded, encoded.length, key, ts));
        }
        if (recording) {
            recorderQueue.put(new MediaFrame(encoded, encoded.length, key, ts));
        }
    }

    /**
     * Reads the microphone, applies gain and mute, and hands the samples on as audio frames.
     */
    private final class AudioThread extends StoppableThread {
        @Override
        public void run() {
            // The buffer is at least 2048 bytes even when the device minimum is smaller.
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                SdkLog.w("microphone not available");
                recorder.release();
                return;
            }
            recorder.startRecording();
            short[] samples = new short[1024];
            byte[] pcm = new byte[samples.length * 2];
            // The loop ends when either stopRunning or stopLive is called.
            while (running.get() && live) {
                int read = recorder.read(samples, 0, samples.length);
                if (read <= 0) {
                    // A read of 0 or an error code doesn't end the thread; it retries after
                    // waitFor(10).
                    waitFor(10);
                    continue;
                }
                // audioGain 50 gives a factor of 1, and mute gives 0. Example: gain 100 doubles a
                // sample of 20000 to 40000, which the next line clamps to 32767.
                float gain = audioOn ? audioGain / 50f : 0f;
                for (int i = 0; i < read; i++) {
                    int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(samples[i] * gain)));
                    // Low byte first, giving 16-bit little-endian PCM.
                    pcm[2 * i] = (byte) v;
                    pcm[2 * i + 1] = (byte) (v >> 8);
                }
                // Only read * 2 bytes are passed on, so a short read doesn't carry stale bytes
                // from the previous block.
                deliver(TYPE_AUDIO, pcm, read * 2, AudioFrameQueue.getInstance());
            }
            recorder.stop();
            recorder.release();
        }
    }

    /**
     * Connects to the push URL and sends the frames handed to it. Each second it works out how
     * many bytes went out and which share of the frames it was given it could send.
     */
    private static final class PushThread extends StoppableThread {
        private final String url;
        private final int timeoutMs;
        /**
         * Holds at most 100 frames; when it is full, queue.offer drops the frame. Those drops
         * count against quality.
         */
        private final ArrayBlockingQueue<Object[]> queue = new ArrayBlockingQueue<Object[]>(100);
        /**
         * Frames handed over in the current one-second window, guarded by the queue's monitor
         * because offer runs on other threads.
         */
        private int offered;

        PushThread(String url, int timeoutMs) {
            this.url = url;
            this.timeoutMs = timeoutMs;
        }

        void offer(int type, MediaFrame frame) {
            synchronized (queue) {
                // Counted before the offer, so a frame the full queue refuses still counts as
                // given.
                offered++;
            }
            queue.offer(new Object[]{type, frame});
        }

        @Override
        public void run() {
            // Connects on this thread, so startRtmp returns at once; a 0 handle means failure and
            // the thread ends.
            long handle = CydarexLiveJni.rtmpConnect(url, timeoutMs);
            if (handle == 0) {
                SdkLog.w("rtmp connect failed: %s", url);
                MsgListeners.post(9999003);
                return;
            }
            long windowStart = System.currentTimeMillis();
            long windowBytes = 0;
            int windowSent = 0;
            // Once connected, the figures read 0 bytes per second and quality 100 until the first
            // window closes.
            ClientSdk.setSendFigures(0, 100);
            try {
                while (running.get()) {
                    // The 100 ms poll lets the window check and the running flag be seen even when
                    // no frames arrive.
                    Object[] item = queue.poll(100, TimeUnit.MILLISECONDS);
                    if (item != null) {
                        MediaFrame frame = (MediaFrame) item[1];
                        // A nonzero return is taken as a lost connection; the loop breaks and
                        // finally closes the handle.
                        if (CydarexLiveJni.rtmpSendFrame(handle, (Integer) item[0], frame.getData(), frame.getSize(), frame.getTimestamp()) != 0) {
                            SdkLog.w("rtmp connection lost");
                            MsgListeners.post(9999003);
                            break;
                        }
                        ClientSdk.addSent(frame.getSize());
                        windowBytes += frame.getSize();
                        windowSent++;
                        // The sent frame's data is dropped; the recorder's own MediaFrame is
                        // unaffected.
                        frame.release();
                    }
                    long now = System.currentTimeMillis();
                    if (now - windowStart >= 1000) {
                        int given;
                        synchronized (queue) {
                            given = offered;
                            offered = 0;
                        }
                        // Example: 45 frames sent of 50 given gives 90. A window with no frames
                        // given reports 100.
                        int quality = given == 0 ? 100 : Math.min(100, windowSent * 100 / given);
                        // Bytes per second over the real window length. Example: 150000 bytes in
                        // 1200 ms gives 125000.
                        ClientSdk.setSendFigures(windowBytes * 1000 / (now - windowStart), quality);
                        windowStart = now;
                        windowBytes = 0;
                        windowSent = 0;
                    }
                }
            } catch (InterruptedException e) {
                SdkLog.e(e);
            } finally {
                // Runs on stop, on send failure and on interruption, closing the connection and
                // zeroing speed and quality.
                CydarexLiveJni.rtmpClose(handle);
                ClientSdk.setSendFigures(0, 0);
            }
        }
    }
}
