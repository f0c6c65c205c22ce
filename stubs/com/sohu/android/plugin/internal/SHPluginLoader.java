// Stand-in for the Sohu news plugin SDK's SHPluginLoader: the news plugin cannot be downloaded or deployed here, so a
// plugin never gets inited.
package com.sohu.android.plugin.internal;

import android.app.Application;

import com.sohu.android.plugin.content.PluginInfo;

public class SHPluginLoader {
    private final String pluginName;

    public interface OnPluginInitCallback {
        void onPluginInited(SHPluginLoader loader, boolean initWithoutError);
    }

    SHPluginLoader(String pluginName) {
        this.pluginName = pluginName;
    }

    /** Inits the plugin from its deployed files; none are deployed here. */
    public void init() {
    }

    public boolean isInited() {
        return false;
    }

    /** The deployed plugin's description, or null when none is deployed. */
    public PluginInfo getPluginInfo() {
        return null;
    }

    /** The deployed plugin's version (0: none). */
    public int getCurrentVersion() {
        return 0;
    }

    /** The plugin's Application once inited; null here. */
    public Application getApplication() {
        return null;
    }

    /** The plugin server is not reachable: the callback hears that the init failed. */
    public void initOrDownloadPluginFromServer(boolean force, OnPluginInitCallback callback) {
        if (callback != null) {
            callback.onPluginInited(this, false);
        }
    }
}
