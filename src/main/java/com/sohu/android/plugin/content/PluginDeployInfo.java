/*
 * Totals the download size of a plugin by adding its own fileSize to that of each listed
 * dependency, treating a null depends as none.
 */
package com.sohu.android.plugin.content;

import com.sohu.android.plugin.network.PluginHttpClient;

public class PluginDeployInfo extends PluginHttpClient.PluginUpdateInfo {

    public long getTotalSize() {
        long size = fileSize;
        if (depends != null) {
            for (PluginHttpClient.PluginUpdateInfo info : depends) {
                size += info.fileSize;
            }
        }
        return size;
    }
}
