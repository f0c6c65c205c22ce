// Stand-in for the Sohu news plugin SDK's plugin manager: keeps one loader per plugin name.
package com.sohu.android.plugin.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SHPluginMananger {
    private static SHPluginMananger instance;
    private final Map<String, SHPluginLoader> loaders = new LinkedHashMap<>();

    public static synchronized SHPluginMananger sharedInstance(Context context) {
        if (instance == null) {
            instance = new SHPluginMananger();
        }
        return instance;
    }

    public synchronized SHPluginLoader loadPlugin(String pluginName) {
        SHPluginLoader loader = loaders.get(pluginName);
        if (loader == null) {
            loader = new SHPluginLoader(pluginName);
            loaders.put(pluginName, loader);
        }
        return loader;
    }

    /** The names of the plugins known to the manager (a copy). */
    public synchronized List<String> getAllPlugins() {
        return new ArrayList<>(loaders.keySet());
    }

    public synchronized void removePlugin(String pluginName) {
        loaders.remove(pluginName);
    }
}
