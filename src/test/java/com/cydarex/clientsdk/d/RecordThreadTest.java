/*
 * Drives RecordThread through the two singleton frame queues. A test fills VideoFrameQueue and
 * AudioFrameQueue, then record() fakes the free space on root, runs the thread for one second and
 * stops it. The test then inspects the files left in the clips folder. written() reads each file
 * back as a run of records (a type byte, a long timestamp, an int length and that many bytes), so
 * the order of frames can be checked.
 */
package com.cydarex.clientsdk.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydarex.clientsdk.ClientSdk;
import com.cydarex.clientsdk.b.MediaFrame;
import com.cydarex.clientsdk.bean.MediaInfo;
import com.cydarex.qklive.HostRunner;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The recorder's rules: frame order, frames before the first key frame, short recordings and
 * storage that runs short.
 */
@RunWith(HostRunner.class)
public class RecordThreadTest {
    private File root;

    @Before
    public void setUp() {
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "card");
        root.mkdirs();
        // The queues are process-wide singletons, so frames left over from an earlier test would
        // otherwise be recorded in this one.
        AudioFrameQueue.getInstance().clear();
        VideoFrameQueue.getInstance().clear();
    }

    private static MediaFrame frame(long ts, boolean key) {
        // The payload is the timestamp's two low bytes, low byte first, so frames carry distinct
        // data; for ts 1000 (0x3E8) it is {(byte) 0xE8, 0x03}.
        byte[] data = {(byte) ts, (byte) (ts >> 8)};
        return new MediaFrame(data, data.length, key ? 1 : 0, ts);
    }

    /** Records what is queued, with freeMegabytes on the storage, and returns the files written. */
    private File[] record(long freeMegabytes) throws Exception {
        // ShadowStatFs counts in 4096-byte blocks, so 256 blocks make a megabyte; record(100)
        // registers 25600 blocks as total, free and available.
        int blocks = (int) (freeMegabytes * 256);
        ShadowStatFs.registerStats(root, blocks, blocks, blocks);
        RecordThread thread = new RecordThread(new MediaInfo(), root.getPath(), "clips");
        thread.start();
        Thread.sleep(1000);
        thread.stopRunning();
        // The wait is bounded, so a thread that does not stop cannot hang the test.
        thread.join(5000);
        File[] files = new File(root, "clips").listFiles();
        // listFiles returns null when the clips folder was never created, and that case counts
        // here as no files written.
        return files == null ? new File[0] : files;
    }

    /** The timestamps written, video as positive and audio as negative numbers. */
    private static List<Long> written(File file) throws Exception {
        List<Long> stamps = new ArrayList<Long>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (true) {
                // Type 0 is audio, whose timestamp is negated. Running out of bytes throws
                // EOFException, which ends the loop and returns what was read.
                int type = in.readByte();
                long ts = in.readLong();
                in.readFully(new byte[in.readInt()]);
                stamps.add(type == 0 ? -ts : ts);
            }
        } catch (EOFException end) {
            return stamps;
        }
    }

    @Test
    public void framesAreWrittenInTimeOrderFromTheFirstKeyFrameAndTheDurationNamesTheFile() throws Exception {
        VideoFrameQueue video = VideoFrameQueue.getInstance();
        // The non-key video frame at 0 comes before the first key frame and is absent from the
        // expected output. The audio frame at 500 is kept and sorted ahead of the key frame at
        // 1000.
        video.put(frame(0, false));
        video.put(frame(1000, true));
        video.put(frame(2000, false));
        video.put(frame(3000, false));
        AudioFrameQueue.getInstance().put(frame(500, false));
        AudioFrameQueue.getInstance().put(frame(1500, false));
        AudioFrameQueue.getInstance().put(frame(2500, false));
        File[] files = record(1024);
        assertEquals(1, files.length);
        // The name is 14 digits followed by the duration in seconds: video runs from the key frame
        // at 1000 to 3000, so 2000 ms gives -2.
        assertTrue(files[0].getName(), files[0].getName().matches("\\d{14}-2\\.mp4"));
        assertArrayEquals(new Long[]{-500L, 1000L, -1500L, 2000L, -2500L, 3000L}, written(files[0]).toArray(new Long[0]));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
    }

    @Test
    public void aRecordingOfASecondOrLessIsDiscarded() throws Exception {
        // These frames span 1500 ms from the key frame to the last frame; no file is expected, so
        // this span counts as one whole second.
        VideoFrameQueue.getInstance().put(frame(0, true));
        VideoFrameQueue.getInstance().put(frame(1500, false));
        assertEquals(0, record(1024).length);
    }

    @Test
    public void shortStorageIsReportedAndNothingIsWritten() throws Exception {
        final List<Integer> messages = new ArrayList<Integer>();
        Handler listener = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        ClientSdk.addMsgListener(listener);
        VideoFrameQueue.getInstance().put(frame(0, true));
        // 100 MB of free space is refused where 1024 MB suffices in the other tests.
        assertEquals(0, record(100).length);
        // The handler runs on the main looper, which Robolectric keeps paused, so queued messages
        // reach it only when the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        ClientSdk.removeMsgListener(listener);
        assertEquals(List.of(9999002), messages);
    }
}
