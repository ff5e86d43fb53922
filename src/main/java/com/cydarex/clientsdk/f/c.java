package com.cydarex.clientsdk.f;

import java.io.File;

public final class c {

    public static boolean a(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the volume holding path has at least mb megabytes free.
     */
    public static boolean a(String path, int mb) {
        if (a(path)) {
            return false;
        }
        return new File(path).getUsableSpace() / (1024 * 1024) >= mb;
    }
}
