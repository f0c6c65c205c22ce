/*
 * Has the system media scanner index one file. The constructor connects, onMediaScannerConnected
 * scans the absolute path with a null MIME type, and onScanCompleted disconnects.
 */
package com.ralrazo.scenelib.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner implements
    MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection msc;
    private File f;

    public SingleMediaScanner(Context context, File f) {
        this.f = f;
        msc = new MediaScannerConnection(context, this);
        msc.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        String path = f.getAbsolutePath();
        msc.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        msc.disconnect();
    }
}
