package com.cydarex.clientsdk.b;

/**
 * One encoded media frame: data, size, key flag (1 = key frame) and timestamp in milliseconds.
 */
public final class MediaFrame {
    private byte[] data;
    private final int size;
    private final int key;
    private final long timestamp;

    public MediaFrame(byte[] data, int size, int key, long timestamp) {
        this.data = data;
        this.size = size;
        this.key = key;
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public int getKeyFlag() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Drops the data; the frame is not used after this.
     */
    public void release() {
        data = null;
    }
}
