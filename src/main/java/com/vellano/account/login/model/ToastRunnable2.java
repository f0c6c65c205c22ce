package com.vellano.account.login.model;

import android.content.Context;
import android.widget.Toast;

import com.dalneno.sdk.okhttp.HttpConnectionResponse;

/**
 * Duration 1 is Toast.LENGTH_LONG. Set both fields before posting.
 */
final class ToastRunnable2 implements Runnable {
    Context context;
    HttpConnectionResponse response;
    @Override
    public void run() {
        Toast.makeText(context, response.getMessage(), 1).show();
    }
}
