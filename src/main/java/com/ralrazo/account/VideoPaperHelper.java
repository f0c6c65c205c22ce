/*
 * Static pass-through to the VideoPaperSdkManager singleton: initVideoPaper sets it up with the
 * pid parsed from the config_pid string resource, and the other methods forward view creation, the
 * host's resume and pause events, and release.
 */
package com.ralrazo.account;

import android.content.Context;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.core.NumberUtil;
import com.dalneno.videopaper.sdk.VideoPaperSdkManager;

public class VideoPaperHelper {

    public static void initVideoPaper(Context context) {
        // A null context skips init without error.
        if (context != null) {
            String pidString = context.getResources().getString(R.string.config_pid);
            int pid = NumberUtil.parseInt(pidString);
            VideoPaperSdkManager.getInstance().init(context, pid);
        }
    }

    public static View createVideoListView(Context context, LoginManager.LoginCallback callback) {
        // The SDK gets a LoginResultListener built from the caller's callback rather than the
        // callback itself.
        return VideoPaperSdkManager.getInstance().getVideoListView(context, new LoginManager.LoginResultListener(callback));
    }

    public static void resumeVideoView() {
        VideoPaperSdkManager.getInstance().onVideoViewResume();
    }

    public static void pauseVideoView() {
        VideoPaperSdkManager.getInstance().onVideoViewPause();
    }

    public static void resumeActivity() {
        VideoPaperSdkManager.getInstance().onActivityResume();
    }

    public static void pauseActivity() {
        VideoPaperSdkManager.getInstance().onActivityPause();
    }

    public static void releaseVideoPaper() {
        VideoPaperSdkManager.getInstance().release();
    }
}
