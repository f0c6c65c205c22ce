/*
 * An invisible pass-through activity. createIntent serialises the action to JSON in the intent and
 * keeps the caller's context in a static weak reference. onCreate restores both and finishes at
 * once. onDestroy then runs the action through JumpUrlControl with the remembered context. The
 * action runs only if that context is still alive at that point. The static reference is cleared
 * afterwards, so a later createIntent call replaces the context of any earlier intent not yet
 * handled.
 */
package com.ralrazo.Control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.nd.calendar.common.ConfigHelper;

import java.lang.ref.WeakReference;

/**
 * 中转界面：创建后立即关闭，在销毁时执行跳转动作
 */

public class JumpActionActivity extends Activity
{
    /**
     * Static, because a Context cannot travel inside the intent.
     */
    private static WeakReference<Context> contextRef;
    private JumpUrlControl.Action action;
    private Context context;

    public static Intent createIntent(Context context, JumpUrlControl.Action action)
    {
        contextRef = new WeakReference<Context>(context);

        Intent intent = new Intent(context, JumpActionActivity.class);
        intent.putExtra("action", new Gson().toJson(action));
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before any content is attached; this activity never sets a content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(ConfigHelper.isImmersiveMode())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The light status bar flag needs API 23.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        if(contextRef != null)
        {
            context = contextRef.get();
        }
        String json = getIntent().getStringExtra("action");
        if(!TextUtils.isEmpty(json))
        {
            action = JumpUrlControl.Action.getAction(json);
        }
        // Finishing in onCreate leads straight to onDestroy, which is where the action actually
        // runs.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        if(action != null && context != null)
        {
            JumpUrlControl.getInstance().performAction(context, action);
        }
        contextRef = null;
        super.onDestroy();
    }
}
