package com.dalneno.videopaper.activity.msg;

/** What the detail container asks of the activity that shows it. */
public interface DetailActivityCallback {

    void closeDetail(boolean isNoAnim);
}
