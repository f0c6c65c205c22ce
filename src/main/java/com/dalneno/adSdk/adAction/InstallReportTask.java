package com.dalneno.adSdk.adAction;

import android.content.Context;

import java.util.ArrayList;

/** Sends the install-tracking URLs of an ad's app once it is installed. */
public class InstallReportTask extends DownloadReportTask {
    public InstallReportTask(Context context, ArrayList<String> urls) {
        super(context, urls);
    }
}
