package com.cydarex.clientsdk.d;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Logs the media scanner's answer for a finished recording.
 */
final class c implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        com.cydarex.clientsdk.f.d.a("scanned %s -> %s", path, uri);
    }
}
