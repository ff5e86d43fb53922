package com.cydarex.clientsdk.f;

import android.os.StatFs;

public final class SdkUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the volume holding path has at least mb megabytes free.
     */
    public static boolean hasFreeSpace(String path, int mb) {
        if (isEmpty(path)) {
            return false;
        }
        try {
            return new StatFs(path).getAvailableBytes() / (1024 * 1024) >= mb;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
