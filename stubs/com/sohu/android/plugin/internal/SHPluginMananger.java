/* Stand-in for the Sohu news plugin SDK (vendor code, not available): no plugin can be downloaded or loaded, so none is ever ready. */
package com.sohu.android.plugin.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SHPluginMananger {
    private static SHPluginMananger instance;

    private final Context context;
    private final Map<String, SHPluginLoader> loaders = new LinkedHashMap<String, SHPluginLoader>();

    private SHPluginMananger(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SHPluginMananger sharedInstance(Context context) {
        if (instance == null) {
            instance = new SHPluginMananger(context);
        }
        return instance;
    }

    /** The loader of the named plugin (one per name). */
    public synchronized SHPluginLoader loadPlugin(String pluginName) {
        SHPluginLoader loader = loaders.get(pluginName);
        if (loader == null) {
            loader = new SHPluginLoader(context, pluginName);
            loaders.put(pluginName, loader);
        }
        return loader;
    }

    /** Names of the plugins asked for so far. */
    public synchronized List<String> getAllPlugins() {
        return new ArrayList<String>(loaders.keySet());
    }

    public synchronized void removePlugin(String pluginName) {
        loaders.remove(pluginName);
    }
}
