/*
 * Plain mutable record describing a plugin: versions, build time and id, file and directory paths,
 * library and patch flags, and nested dependency records. buildInSplit starts at 1, while every
 * other field starts at Java's default.
 */
package com.sohu.android.plugin.content;

public class PluginInfo {

    public int hostVersion;
    public int buildInVersion;
    public long buildInBuildTime;
    public int patchVersion;
    public int minSTeamerVersion;
    public String pluginName;
    public String pluginFile;
    public String deployDir;
    public boolean isLibrary;
    public PluginInfo[] depends;
    public int  buildInSplit = 1;
    public boolean isPatch;
    public long buildTime;
    public String buildUid;

    public String dataDir;
    public String libraryDir;
}
