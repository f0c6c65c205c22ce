/*
 * Shows a rating dialog built from a JSON section passed through the intent as a string, and
 * supplies the remote config's request header. showAppraise serializes the section and starts this
 * activity. onCreate parses it back, shows its title and content, and finishes when the dialog
 * goes away by any route.
 */
package com.ralrazo.UI.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.calendar.config.AppVersionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "rate the app" prompt that the remote config asks for (its app.appraise section): a dialog
 * with the section's title and content whose button opens the app's page in the market. Also gives
 * the headers of the remote config request.
 */
public class AppRaiseDialogActivity extends Activity {
    private static final String EXTRA_APPRAISE = "appraise";

    /** Headers of the remote config request: the app's version ("sv"). */
    public static JSONObject getRequestParams(Context context) {
        JSONObject header = new JSONObject();
        try {
            header.put("sv", AppVersionUtil.getVersionName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }

    public static void showAppraise(Context context, JSONObject appraise) {
        Intent intent = new Intent(context, AppRaiseDialogActivity.class);
        intent.putExtra(EXTRA_APPRAISE, appraise.toString());
        // Needed because the given context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject appraise;
        try {
            // A missing extra or malformed JSON throws here, and the activity closes without
            // showing anything.
            appraise = new JSONObject(getIntent().getStringExtra(EXTRA_APPRAISE));
        } catch (Exception e) {
            finish();
            return;
        }
        // optString yields an empty string for an absent title or content, so the dialog still
        // opens.
        new AlertDialog.Builder(this)
                .setTitle(appraise.optString("title"))
                .setMessage(appraise.optString("content"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Without a market app the exception is only logged; the dialog still
                            // dismisses and the activity finishes.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
