// Stand-in for the launcher's theme library (com.nd.hilauncherdev.lib.theme), which no registry
// serves: which app asks for which kind of themes, and who hears of a change.
package com.nd.hilauncherdev.lib.theme;

public class ThemeRequest {
    private String appId;
    private String type;
    private ThemeChangeListener listener;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setListener(ThemeChangeListener listener) {
        this.listener = listener;
    }

    public ThemeChangeListener getListener() {
        return listener;
    }
}
