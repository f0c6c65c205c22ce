package com.dalneno.adSdk.adAction;

import android.content.Context;

import com.dalneno.adSdk.ad.AdToast;
import com.dalneno.adSdk.adPlatform.DalnenoAdPlatform;

import java.util.ArrayList;

/** Sends the download-tracking URLs of an ad's app (posted to the main thread by InstallReporter). */
public class DownloadReportTask implements Runnable {
    private final Context context;
    private final ArrayList<String> urls;

    public DownloadReportTask(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public void run() {
        AdToast platform = new DalnenoAdPlatform(false);
        platform.report(context, urls);
    }
}
