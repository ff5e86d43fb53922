package com.cydarex.clientsdk.b;

/**
 * One encoded media frame: data, size, key flag (1 = key frame) and timestamp in milliseconds.
 */
public final class d {
    private byte[] data;
    private final int size;
    private final int key;
    private final long timestamp;

    public d(byte[] data, int size, int key, long timestamp) {
        this.data = data;
        this.size = size;
        this.key = key;
        this.timestamp = timestamp;
    }

    public byte[] d() {
        return data;
    }

    public int e() {
        return size;
    }

    public int f() {
        return key;
    }

    public long g() {
        return timestamp;
    }

    /**
     * Drops the data; the frame is not used after this.
     */
    public void b() {
        data = null;
    }
}
