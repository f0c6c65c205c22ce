package com.ralrazo.jni;

import android.content.Context;

/**
 * Stand-in for the native uninstall watcher: the native library forked a process that watched the
 * app's data folder and reported the uninstall. No native process can be started here, so the
 * start does nothing.
 */
public class UninstalledObserver {
    public static void startUninstalledObserver(Context context) {
    }
}
