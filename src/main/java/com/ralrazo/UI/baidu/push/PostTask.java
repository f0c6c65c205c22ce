package com.ralrazo.UI.baidu.push;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrazo.Control.CalendarContext;

public class PostTask extends AsyncTask<String, Integer, Boolean> {
    Context context;

    public PostTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return sendPush(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    /**
     * Runs on the UI thread with the result of sendPush. It does nothing unless a subclass
     * overrides it.
     */
    protected void handleResult(final Boolean result) {

    }

    /**
     * Needs at least two params, passed to pushMessage in order. Fewer than two throws in the background
     * thread.
     */
    protected Boolean sendPush(String... params) {
        return CalendarContext.getInstance(context).getHttpModule().pushMessage(params[0], params[1]);
    }
}
