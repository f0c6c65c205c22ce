/*
 * Base for the plugin's activities: it prepares the window, reports activity, initializes the
 * plugin and, when running inside the host app, connects to the host. setupPlugin binds a service
 * in another process, initializes the downloader and may show a welcome dialog. Showing the dialog
 * clears the show-welcome preference that setupPlugin checks, so later launches fail that
 * condition.
 */
package com.video.felink.videopaper.plugin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.dalneno.corelib.context.AppContext;
import com.dalneno.corelib.context.ConfigPreferences;
import com.dalneno.corelib.util.HostUtil;
import com.dalneno.corelib.util.WindowUtil;
import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.videopaper.sdk.R;
import com.video.felink.videopaper.plugin.application.BasePluginVideoPaperApplication;
import com.video.felink.videopaper.plugin.dowload.PluginDownloader;
import com.video.felink.videopaper.plugin.reflect.Pandahome2ReflectInvoker;
import com.video.dalneno.videopaper.plugin.analytics.ActiveReporter;

/**
 * 任何类想要使用插件必须继承这个父类,不然将无法使用插件
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes before
        // super.onCreate and before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        WindowUtil.init(getWindow());

        ActiveReporter.getInstance(getApplicationContext()).reportActiveIfDue();

        //初始化插件
        BasePluginVideoPaperApplication.initPlugin(this, getApplicationContext());

        // setupPlugin runs after initPlugin, so the plugin is initialized before the host service
        // is bound and the downloader starts.
        setupPlugin();

    }

    private void setupPlugin() {
        // Outside the host app nothing below runs: no service binding, no downloader and no
        // welcome dialog.
        if (HostUtil.isRunningInHost(getApplicationContext())) {

            Pandahome2ReflectInvoker.bindServiceFromOtherProcess(getApplicationContext());

            PluginDownloader.getInstance().init(this);

            // The dialog needs all four conditions: an intent, a VIDEO_FROM_TYPE of 1 or 9 (a
            // missing extra reads as 0 and fails), the show-welcome preference still set, and a
            // host version above 9708.
            if (getIntent() != null &&
                    (getIntent().getIntExtra("VIDEO_FROM_TYPE", 0) == 1 || getIntent().getIntExtra("VIDEO_FROM_TYPE", 0) == 9) &&
                    ConfigPreferences.getInstance(AppContext.getApplicationContext()).shouldShowWelcome() &&
                    ConfigPreferences.getInstance(AppContext.getApplicationContext()).getHostVersion() > 9708) {

                WelcomeDialog welcomeDialog = new WelcomeDialog(this);
                welcomeDialog.show();
            }

        }
    }

    /**
     * 欢迎对话框
     */
    public class WelcomeDialog {
        /**
         * Assigned only in the constructor, so the null checks in the click listener and in show
         * pass once construction finishes.
         */
        private CommonDialog dialog;

        public WelcomeDialog(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_welcome_dialog, null);
            dialog = new CommonDialog(context, R.style.Dialog);
            dialog.setContentView(view);
            view.findViewById(R.id.welcome_dialog_btn_iv).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        /**
         * Shows the dialog, then clears the show-welcome preference so setupPlugin will not open
         * it again.
         */
        public void show() {
            if (dialog != null) {
                dialog.show();
                ConfigPreferences.getInstance(AppContext.getApplicationContext()).setShowWelcome(false);
            }
        }
    }
}
