package com.cydarex.clientsdk.bean;

/**
 * What the recorder needs to know of the streams it writes.
 */
public class MediaInfo implements Cloneable {
    public int videoDstWidth;
    public int videoDstHeight;
    public int audioChannels = 1;
    public int audioSampleRate = 44100;
    public int audioBitRate = 64000;
    public int AudioBitsPerSample = 16;

    @Override
    public MediaInfo clone() {
        try {
            return (MediaInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
