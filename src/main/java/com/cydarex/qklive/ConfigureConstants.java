package com.cydarex.qklive;

import android.os.Environment;

import java.io.File;

public class ConfigureConstants {
    /** The name the version server knows this app by. */
    public static final String APP_NAME = "qklive";
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "qklive" + File.separator + "download";
    /** Folder of the recordings, relative to the chosen storage. */
    public static final String CYDAREX_PATH_RECORD = "qklive" + File.separator + "record";
    /** True when this build talks to the market update server rather than the test one. */
    public static boolean MARKET_VERSION_FLAG = false;
}
