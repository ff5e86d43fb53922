package com.cydarex.clientsdk.d;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The audio frames waiting for the recorder; d.d is the same queue for video.
 */
public class a {
    private static final a instance = new a();
    private final LinkedBlockingQueue<com.cydarex.clientsdk.b.d> frames = new LinkedBlockingQueue<com.cydarex.clientsdk.b.d>();

    public static a a() {
        return instance;
    }

    public void a(com.cydarex.clientsdk.b.d frame) {
        frames.offer(frame);
    }

    public com.cydarex.clientsdk.b.d d() {
        return frames.poll();
    }

    public com.cydarex.clientsdk.b.d b(int timeoutMs) {
        try {
            return frames.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public void c() {
        frames.clear();
    }
}
