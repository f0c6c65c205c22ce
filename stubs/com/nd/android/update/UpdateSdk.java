// Stand-in for the outside update SDK: it checks no server and always answers "no update"
// (resultCode 0); the update, upgrade and assistant downloads it would run start nothing.
package com.nd.android.update;

import android.content.Context;

public class UpdateSdk {
    private static final UpdateSdk instance = new UpdateSdk();

    public static UpdateSdk getInstance() {
        return instance;
    }

    public void init(Context context, Object config) {
    }

    public void setAutoInstall(boolean autoInstall) {
    }

    public void setShowNotification(boolean showNotification) {
    }

    public void checkUpdate(Context context, UpdateCheckCallback callback) {
        if (callback != null) {
            callback.onResult(new UpdateCheckResult());
        }
    }

    public void updateApp(Context context, String packageName, DownloadListener listener) {
    }

    public void upgrade(Context context, DownloadListener listener) {
    }

    public void downloadWithAssistant(Context context, DownloadListener assistantListener, DownloadListener appListener) {
    }
}
