/*
 * Declares what a plugin's context provides: its SHPluginLoader, the host's package name, and
 * registration and removal of PluginBroadcastReceiver instances, with the same two registration
 * forms as the platform's receiver methods.
 */
package com.sohu.android.plugin.content;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.sohu.android.plugin.app.PluginBroadcastReceiver;
import com.sohu.android.plugin.internal.SHPluginLoader;

public interface PluginContext {

    public SHPluginLoader getPluginLoader();

    public Intent registerReceiver(PluginBroadcastReceiver receiver, IntentFilter filter);

    public Intent registerReceiver(PluginBroadcastReceiver receiver, IntentFilter filter,
                                            String broadcastPermission, Handler scheduler);

    public void unregisterReceiver(PluginBroadcastReceiver receiver);

    public String getHostPackageName();
}
