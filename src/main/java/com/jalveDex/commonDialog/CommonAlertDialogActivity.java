/*
 * Hosts a CommonAlertDialog inside a transparent full-screen activity. launch() parks the dialog
 * in a static map under a fresh string key and passes the key in the intent. onCreate takes the
 * dialog out, rebuilds it with copyFrom using this activity as context, and shows it. The activity
 * finishes when the dialog is dismissed, when the background is tapped, or when no dialog can be
 * found or shown.
 */
package com.jalveDex.commonDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.WeakHashMap;

public class CommonAlertDialogActivity extends Activity implements DialogInterface.OnDismissListener, View.OnClickListener {
    private static WeakHashMap<String, CommonAlertDialog> pendingDialogs = new WeakHashMap<>();
    /** Strong references to the keys in pendingDialogs until the host activity takes them. */
    private static final HashSet<String> pendingKeys = new HashSet<>();
    /**
     * Incremented on each launch, so keys run "0", "1", "2" and each pending dialog gets its own
     * entry.
     */
    private static int keyCounter = 0;

    public static void launch(Context activity, CommonAlertDialog cAlertDialog) {
        String key = String.valueOf(keyCounter);
        keyCounter++;
        pendingDialogs.put(key, cAlertDialog);
        pendingKeys.add(key);

        Intent intent = new Intent(activity, CommonAlertDialogActivity.class);
        intent.putExtra("key", key);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setOnClickListener(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        this.setContentView(view);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Intent intent = getIntent();
        String key = intent.getStringExtra("key");
        if (TextUtils.isEmpty(key)) {
            finish();
            return;
        }

        // Removing the key from both collections makes each key usable once; a second start with
        // the same key finds null and finishes.
        CommonAlertDialog cAlertDialog = pendingDialogs.remove(key);
        pendingKeys.remove(key);
        if(cAlertDialog == null) {
            finish();
            return;
        }

        try {
            // setUseActivity(false) makes the copy show directly instead of launching this
            // activity again.
            CommonAlertDialog newDialog = new CommonAlertDialog(this).copyFrom(cAlertDialog).setUseActivity(false);
            newDialog.setOnDismissListener(this);
            newDialog.show();
        } catch (Throwable e) {
            Log.e("xxx", "", e);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        finish();
    }
}
