package com.cydarex.clientsdk.d;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Logs the media scanner's answer for a finished recording.
 */
final class ScanLogger implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        com.cydarex.clientsdk.f.SdkLog.d("scanned %s -> %s", path, uri);
    }
}
