package com.cydarex.clientsdk.d;

/**
 * The video frames waiting for the recorder.
 */
public final class VideoFrameQueue extends AudioFrameQueue {
    private static final VideoFrameQueue instance = new VideoFrameQueue();

    public static VideoFrameQueue getInstance() {
        return instance;
    }
}
