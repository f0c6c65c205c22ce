/*
 * Shows the stored response's message as a long toast using the stored context; run reads both
 * fields without any null check.
 */
package com.vellano.account.login.model;

import android.content.Context;
import android.widget.Toast;

import com.dalneno.sdk.okhttp.HttpConnectionResponse;

/**
 * Set both fields before posting.
 */
final class ToastRunnable5 implements Runnable {
    Context context;
    HttpConnectionResponse response;
    @Override
    public void run() {
        Toast.makeText(context,response.getMessage(), Toast.LENGTH_LONG).show();
    }
}
