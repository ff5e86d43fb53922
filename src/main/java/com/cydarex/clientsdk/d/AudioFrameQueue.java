/*
 * A process-wide FIFO of encoded frames that LiveContext fills and the recorder drains.
 * VideoFrameQueue subclasses it with its own instance, so audio and video wait in separate queues.
 */
package com.cydarex.clientsdk.d;

import com.cydarex.clientsdk.b.MediaFrame;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The audio frames waiting for the recorder; VideoFrameQueue is the same queue for video.
 */
public class AudioFrameQueue {
    private static final AudioFrameQueue instance = new AudioFrameQueue();
    private final LinkedBlockingQueue<MediaFrame> frames = new LinkedBlockingQueue<MediaFrame>();

    public static AudioFrameQueue getInstance() {
        return instance;
    }

    public void put(MediaFrame frame) {
        // The queue is unbounded, so put never blocks or drops a frame.
        frames.offer(frame);
    }

    public MediaFrame poll() {
        return frames.poll();
    }

    public MediaFrame poll(int timeoutMs) {
        try {
            // Returns null both on timeout and on interruption.
            return frames.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public void clear() {
        frames.clear();
    }
}
