/*
 * Plain serializable holder of one update offer: every field has a getter and a setter, and none
 * of them checks, converts or defaults a value. A field the reader never sets stays null, or 0 for
 * versionCode. Because the object travels in a bundle by serialization, every field added here
 * must itself be Serializable.
 */
package com.ralrazo.UI.baidu.assistant.model;

import java.io.Serializable;

/**
 * The newer build of this app that the Baidu assistant offers (read by BaiduAssistantManager from
 * its XML answer; sizes as the answer writes them, in bytes). Travels in the
 * "updateInfoForBaiduAssistant" bundle value.
 */
public class AssistantInfo implements Serializable {
    /**
     * Fixed so that a serialized copy still reads back after fields are added or removed; changing
     * it makes older serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String versionName;
    /**
     * The only int field, so it reads 0 rather than null when never set.
     */
    private int versionCode;
    private String downloadUrl;
    private String patchUrl;
    /**
     * Kept as text, as are the other sizes, so a caller that compares or formats a size must parse
     * it and handle a missing or non-numeric value.
     */
    private String patchSize;
    private String size;
    private String packageName;
    private String iconUrl;
    private String updateTime;
    private String changelog;
    private String signMd5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getPatchSize() {
        return patchSize;
    }

    public void setPatchSize(String patchSize) {
        this.patchSize = patchSize;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getSignMd5() {
        return signMd5;
    }

    public void setSignMd5(String signMd5) {
        this.signMd5 = signMd5;
    }
}
