/* Stand-in for the Sohu news plugin SDK (vendor code, not available): no plugin can be downloaded or loaded, so none is ever ready. */
package com.sohu.android.plugin.internal;

import android.app.Application;
import android.content.Context;

import com.sohu.android.plugin.content.PluginInfo;

public class SHPluginLoader {

    public interface OnPluginInitCallback {
        void onPluginInited(SHPluginLoader pluginLoader, boolean initWithoutError);
    }

    private final Context context;
    private final String pluginName;

    SHPluginLoader(Context context, String pluginName) {
        this.context = context;
        this.pluginName = pluginName;
    }

    /** No plugin is deployed, so it never becomes inited. */
    public boolean isInited() {
        return false;
    }

    public void init() {
    }

    /** Null: nothing of the plugin is on the device. */
    public PluginInfo getPluginInfo() {
        return null;
    }

    public int getCurrentVersion() {
        return 0;
    }

    public Application getApplication() {
        return null;
    }

    /** The plugin server can't be reached: the callback hears that init failed. */
    public void initOrDownloadPluginFromServer(boolean force, OnPluginInitCallback callback) {
        if (callback != null) {
            callback.onPluginInited(this, false);
        }
    }
}
