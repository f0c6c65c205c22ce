/*
 * Uploads the three notification switches in the background and stores whether the upload worked.
 * doInBackground returns false at once when there is no network; otherwise it reads the warning,
 * weather and family flags, each defaulting to on, encodes them and posts them with the stored
 * push user id. onPostExecute saves the outcome under notify_swich_post and commits it.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrazo.Control.CalendarContext;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;

/**
 * 提交到服务器
 */
public class PostPushSwichTask extends AsyncTask<Void, Void, Boolean> {
    Context context;
    private ConfigHelper configHelper = null;
    boolean warningNotify = false;
    boolean weatherNotify = false;
    boolean familyNotify = false;

    public PostPushSwichTask(Context context) {
        super();
        this.context = context;
        configHelper = ConfigHelper.getInstance(this.context);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (!HttpToolKit.isNetworkAvailable(context)) {
            return false;

        } else {
            warningNotify = configHelper.getBoolean("warning_notify", true);
            weatherNotify = configHelper.getBoolean("weather_notify", true);
            familyNotify = configHelper.getBoolean("family_notify", true);

            // Order is warning, weather, family; all three on gives {"1","1","1"}.
            String[] data = new String[3];
            data[0] = warningNotify ? "1" : "0";
            data[1] = weatherNotify ? "1" : "0";
            data[2] = familyNotify ? "1" : "0";

            StringBuffer errInfo = new StringBuffer();

            String token = configHelper.getString("push_userid", "");
            return CalendarContext.getInstance(context).getHttpModule().postPushSwitch(data, token, errInfo);
        }

    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A false caused by a missing network is saved here too.
        configHelper.putBoolean("notify_swich_post", result);
        configHelper.commit();
    }

}
