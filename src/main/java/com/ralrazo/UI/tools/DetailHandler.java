package com.ralrazo.UI.tools;

import android.os.Handler;
import android.os.Message;

/** Once the zodiac detail is filled in, its page is shown from the top. */
class DetailHandler extends Handler {
    private final UIHLiShenXiaoDeailAty activity;

    DetailHandler(UIHLiShenXiaoDeailAty activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            activity.scrollView.scrollTo(0, 0);
        }
    }
}
