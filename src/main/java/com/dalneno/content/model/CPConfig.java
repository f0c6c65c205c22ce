package com.dalneno.content.model;

/**
 * Set-up of the paid-content module: the partner and audio SDK keys, the host package and channel,
 * and how the player behaves when the user leaves for the home screen.
 */
public class CPConfig {

    private int pid;
    private String cuid;
    private String xmlyAppKey;
    private String xmlyAppSecret;
    private String packageId;
    private boolean closePlayerWhenClickHome;
    private String channelId;
    private boolean showNotification;

    public CPConfig setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public CPConfig setCuid(String cuid) {
        this.cuid = cuid;
        return this;
    }

    public CPConfig setXmlyAppKey(String xmlyAppKey) {
        this.xmlyAppKey = xmlyAppKey;
        return this;
    }

    public CPConfig setXmlyAppSecret(String xmlyAppSecret) {
        this.xmlyAppSecret = xmlyAppSecret;
        return this;
    }

    public CPConfig setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }

    public CPConfig setClosePlayerWhenClickHome(boolean closePlayerWhenClickHome) {
        this.closePlayerWhenClickHome = closePlayerWhenClickHome;
        return this;
    }

    public CPConfig setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public CPConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isClosePlayerWhenHome() {
        return closePlayerWhenClickHome;
    }
}
