package com.ralrazo.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.UI.guide.MainSplashView;

/**
 * The first-run guide: the pages of MainSplashView with the service agreement on the last one.
 * Starting from it records that the user accepted ("PERMISSION_USER_ACCEPT"). As a screen it then
 * opens the main screen; as the dialog of create() it hands on to the given listener.
 */
public class UINewGuide extends Activity {
    private static final String KEY_USER_ACCEPT = "PERMISSION_USER_ACCEPT";

    private MainSplashView guideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideView = buildGuide(this, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(UINewGuide.this, UIMainActivity.class));
                finish();
            }
        });
        setContentView(guideView.getContentView());
    }

    @Override
    protected void onDestroy() {
        guideView.release();
        super.onDestroy();
    }

    /** The guide as a full-screen dialog; its start button calls listener once the user accepts. */
    public static Dialog create(Activity activity, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        final MainSplashView view = buildGuide(activity, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });
        dialog.setContentView(view.getContentView());
        dialog.setCancelable(false);
        return dialog;
    }

    private static MainSplashView buildGuide(final Context context, final Runnable onStart) {
        MainSplashView view = new MainSplashView(context);
        view.showGuide(new MainSplashView.IshowMainListenter() {
            @Override
            public void onGuideFinished(boolean needStart) {
                accept(context);
                onStart.run();
            }
        });
        view.setStarListener(new MainSplashView.IstarMainListenere() {
            @Override
            public void onStartClicked() {
                accept(context);
                onStart.run();
            }
        });
        // No app is recommended, so the last guide page carries the start button.
        view.setRecommendLastPage(null);
        return view;
    }

    private static void accept(Context context) {
        ConfigHelper config = ConfigHelper.getInstance(context.getApplicationContext());
        config.putBoolean(KEY_USER_ACCEPT, true);
        config.commit();
    }
}
