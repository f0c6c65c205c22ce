package com.video.felink.videopaper.plugin.dowload;

import android.content.Context;

/**
 * Stand-in for the host-side plugin downloader: it only runs when the plugin lives inside a host
 * app, which this app never is, so it keeps the context and downloads nothing.
 */
public class PluginDownloader {

    private static final PluginDownloader instance = new PluginDownloader();

    private Context context;

    public static PluginDownloader getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
