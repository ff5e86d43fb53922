/*
 * Stand-in for the SDK's native library, which can't be had here. Plain but honest:
 * - logo slots 0..5 keep the pixels they are given (a zero length clears a slot);
 * - the "encoder" deflates each raw frame, so what is pushed and recorded is smaller than the input;
 * - the "MP4 recorder" writes the frames it is given to the file, each as type, timestamp, size and
 *   data (not a real MP4 container), and reports the duration in seconds from their timestamps;
 * - the push opens a TCP connection to the URL's host and port (1935 when none is given), sends the
 *   URL's path as its first line and then each frame as type, timestamp, size and data.
 */
package com.cydarex.clientsdk.jni;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.Deflater;

public final class CydarexLiveJni {
    private static final byte[][] logos = new byte[6][];
    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Object> open = new ConcurrentHashMap<Long, Object>();

    private CydarexLiveJni() {
    }

    public static int setLogoInfo(int slot, int width, int height, byte[] data, int offset, int length) {
        if (slot < 0 || slot >= logos.length) {
            return -1;
        }
        logos[slot] = length == 0 ? null : Arrays.copyOfRange(data, offset, offset + length);
        return 0;
    }

    /** Zero when the size, bit rate or frame rate can't be encoded. */
    public static long initEncoder(int width, int height, int bitRate, int fps) {
        if (width <= 0 || height <= 0 || bitRate <= 0 || fps <= 0) {
            return 0;
        }
        return register(new Deflater(Deflater.BEST_SPEED));
    }

    public static byte[] encode(long handle, byte[] raw, int length) {
        Deflater deflater = (Deflater) open.get(handle);
        byte[] out = new byte[length + length / 100 + 64];
        int size;
        synchronized (deflater) {
            deflater.reset();
            deflater.setInput(raw, 0, length);
            deflater.finish();
            size = deflater.deflate(out);
        }
        return Arrays.copyOf(out, size);
    }

    public static void closeEncoder(long handle) {
        Object deflater = open.remove(handle);
        if (deflater != null) {
            ((Deflater) deflater).end();
        }
    }

    public static long initMp4Recorder(String path, int width, int height, int channels, int sampleRate,
                                       int bitRate, int bitsPerSample) {
        try {
            return register(new Track(new FileOutputStream(path)));
        } catch (IOException e) {
            return 0;
        }
    }

    public static long recordVideoFrame(long handle, byte[] data, int size, long timestamp, boolean key) {
        return write(handle, key ? 2 : 1, data, size, timestamp);
    }

    public static long recordAudioFrame(long handle, byte[] data, int size, long timestamp) {
        return write(handle, 0, data, size, timestamp);
    }

    public static long getMp4Duration(long handle) {
        Track track = (Track) open.get(handle);
        return track == null || track.first < 0 ? 0 : (track.last - track.first) / 1000;
    }

    public static void closeMp4Recorder(long handle) {
        close(handle);
    }

    /** Zero when the URL is not rtmp or the host can't be reached within timeoutMs. */
    public static long rtmpConnect(String url, int timeoutMs) {
        try {
            URI uri = URI.create(url);
            if (!"rtmp".equals(uri.getScheme()) || uri.getHost() == null) {
                return 0;
            }
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 1935 : uri.getPort()), timeoutMs);
            Track track = new Track(socket.getOutputStream());
            track.out.write((uri.getRawPath() + "\n").getBytes(StandardCharsets.UTF_8));
            track.socket = socket;
            return register(track);
        } catch (IOException | IllegalArgumentException e) {
            return 0;
        }
    }

    /** 0 when the frame was sent, -1 when the connection is gone. */
    public static long rtmpSendFrame(long handle, int type, byte[] data, int size, long timestamp) {
        return write(handle, type, data, size, timestamp);
    }

    public static void rtmpClose(long handle) {
        close(handle);
    }

    private static long register(Object o) {
        long handle = handles.incrementAndGet();
        open.put(handle, o);
        return handle;
    }

    private static long write(long handle, int type, byte[] data, int size, long timestamp) {
        Track track = (Track) open.get(handle);
        if (track == null) {
            return -1;
        }
        try {
            synchronized (track) {
                track.out.writeByte(type);
                track.out.writeLong(timestamp);
                track.out.writeInt(size);
                track.out.write(data, 0, size);
                if (track.first < 0) {
                    track.first = timestamp;
                }
                track.last = Math.max(track.last, timestamp);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static void close(long handle) {
        Track track = (Track) open.remove(handle);
        if (track != null) {
            try {
                track.out.close();
                if (track.socket != null) {
                    track.socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static final class Track {
        final DataOutputStream out;
        Socket socket;
        long first = -1;
        long last;

        Track(OutputStream out) {
            this.out = new DataOutputStream(out);
        }
    }
}
