/*
 * Asks the media scanner to index one file. The constructor connects, and the connected callback
 * requests a scan of the file's absolute path with a null MIME type, so the type is inferred from
 * the extension. The completion callback then disconnects; each instance serves a single file.
 */
package com.ralrazo.scenelib.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection scannerConnection;
    private File file;

    public MediaScanNotifier(Context context, File file) {
        this.file = file;
        scannerConnection = new MediaScannerConnection(context, this);
        scannerConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scannerConnection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scannerConnection.disconnect();
    }
}
