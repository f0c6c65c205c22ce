/*
 * Runs on the handler's thread the three messages of the zodiac fortune fetch: the dialog opens at
 * the start and closes on either outcome. Any other message code is ignored.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralrazo.CommData.model.FortuneInfo;
import com.ralrazo.UI.R;

/**
 * Messages of the zodiac fetch: 0 shows the progress dialog, 1 opens the detail with the fortune
 * fetched, 2 tells that it could not be had.
 */
class ShengXiaoHandler extends Handler {
    private final UIHLiShenXiaoAty activity;

    ShengXiaoHandler(UIHLiShenXiaoAty activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void handleMessage(Message msg) {
        // Messages arriving after the screen starts finishing are dropped.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case 0:
            activity.showDialog(0);
            break;
        case 1:
            activity.removeDialog(0);
            // The fetch sends an array holding the animal's name and then its FortuneInfo; both
            // are passed on to the detail screen as extras.
            Object[] data = (Object[]) msg.obj;
            Intent intent = new Intent(activity, UIHLiShenXiaoDeailAty.class);
            intent.putExtra("shengxiao", (String) data[0]);
            intent.putExtra("data", (FortuneInfo) data[1]);
            activity.startActivity(intent);
            break;
        case 2:
            activity.removeDialog(0);
            Toast.makeText(activity, R.string.fortune_main_failed, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
