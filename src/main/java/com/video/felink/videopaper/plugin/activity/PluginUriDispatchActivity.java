/*
 * Entry point for URIs that use the app's action schemes: onCreate hands the intent data to
 * dispatchUri and finishes unless the result is 1. dispatchUri first tries handleUri. For a
 * list-append action from an external source (fromType 7 or 2), handleUri lays a GuideView over
 * this activity and returns 1. Any other result except 0 passes the URI to WallpaperHelper. While
 * a guide is shown, the lifecycle callbacks forward start, pause and destroy to it, and either
 * guide action hands the URI to WallpaperHelper and finishes.
 */
package com.video.felink.videopaper.plugin.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.context.ConfigPreferences;
import com.dalneno.corelib.intent.IntentParser;
import com.dalneno.corelib.widget.SwipeBackLayout;
import com.dalneno.videopaper.sdk.R;
import com.video.dalneno.videopaper.plugin.helper.WallpaperHelper;
import com.video.felink.videopaper.plugin.view.GuideView;

/**
 * uri分发
 */
public class PluginUriDispatchActivity extends BaseActivity {

    /**
     * Set only by handleUri when it shows the guide; otherwise it stays null, which the lifecycle
     * callbacks check.
     */
    protected GuideView guideView;

    /**
     * Returns -2 for an empty string, for a scheme that matches neither action scheme, or for any
     * exception while parsing or handling. Otherwise it returns the value from handleUri, or from
     * WallpaperHelper when handleUri gave neither 0 nor 1.
     */
    public static int dispatchUri(Context context, String uriString) {
        try {
            if (!TextUtils.isEmpty(uriString)) {
                Uri actionUri = Uri.parse(uriString);
                String scheme = actionUri.getScheme();

                if (!TextUtils.isEmpty(scheme) && (scheme.equals(context.getString(R.string.action_scheme))
                        || scheme.equals(context.getString(R.string.action_scheme_lock)))) {
                    int status = handleUri(context, actionUri);
                    // handleUri's 0 and 1 are final; its -1 and -2 fall through to the wallpaper
                    // handler.
                    if (status != 0 && status != 1) {
                        status = WallpaperHelper.handleSchemeUri(context, actionUri);
                    }
                    return status;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDataString is null when the intent carries no data; dispatchUri then returns -2 and
        // the activity finishes. Only a result of 1 keeps it open, as when handleUri has shown the
        // guide.
        if (dispatchUri(this, getIntent().getDataString()) != 1) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (guideView != null) {
            guideView.onHostStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (guideView != null) {
            guideView.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (guideView != null) {
            guideView.onHostDestroy();
        }
    }

    /**
     * Parses the URI's encoded authority, not its path or query, into intent parameters. Returns
     * -1 when parsing yields null and 1 after adding the guide. It returns -2 in every other case:
     * another action, a fromType other than 7 or 2, the key_plugin_close_guide preference set, or
     * a context that is not this activity. For example, the list-append action with fromType 2
     * called from a plain Context returns -2, and dispatchUri then hands the URI to
     * WallpaperHelper.
     */
    private static int handleUri(final Context context, final Uri uri) {

        IntentParser.IntentParams params = IntentParser.parse(uri.getEncodedAuthority());
        if (params == null) {
            return -1;
        } else {
            if ("intent.video.list.append.current".equals(params.act)) {
                if (params.fromType != 7 && params.fromType != 2) {
                    return -2;
                } else if (!ConfigPreferences.getInstance(context).getPreferences().getBoolean("key_plugin_close_guide", false) && context instanceof PluginUriDispatchActivity) {
                    final PluginUriDispatchActivity activity = (PluginUriDispatchActivity) context;
                    // The guide belongs to the activity passed as context, so the lifecycle
                    // forwarding and the finish calls act on that same instance.
                    activity.guideView = new GuideView(activity);
                    activity.guideView.setActivity(activity);
                    activity.guideView.setEnablePullToBack(true);
                    activity.guideView.setFinishCallback(new SwipeBackLayout.FinishCallback() {
                        @Override
                        public void onActivityFinish() {
                            activity.finish();
                        }
                    });
                    activity.guideView.setOnOperationPerformListener(new GuideView.OnOperationPerformListener() {
                        // Both actions apply the URI through WallpaperHelper before finishing, so
                        // the URI is handled only after the user acts on the guide.
                        @Override
                        public void onPrimaryAction(View view) {
                            WallpaperHelper.handleSchemeUri(context, uri);
                            activity.finish();
                        }

                        @Override
                        public void onSecondaryAction(View view) {
                            WallpaperHelper.handleSchemeUri(context, uri);
                            activity.finish();
                        }

                        @Override
                        public void onDismiss(View view) {
                        }
                    });
                    ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                    // addContentView lays the guide full-screen over the activity's existing
                    // content instead of replacing it.
                    activity.addContentView(activity.guideView, params1);
                    return 1;
                } else {
                    return -2;
                }
            } else {
                return -2;
            }
        }
    }

}
