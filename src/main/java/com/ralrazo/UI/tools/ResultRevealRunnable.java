package com.ralrazo.UI.tools;

import android.view.View;

/**
 * The button has moved aside after the press: the ring slows down, and the result is shown as
 * soon as the divination is done (or its failure, with the retry button).
 */
class ResultRevealRunnable implements Runnable {
    private final UIDivineInputAty activity;

    ResultRevealRunnable(UIDivineInputAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.accelerateRotation();
        DivineAsyncTask task = activity.divineTask;
        if (task != null && !task.done) {
            activity.loadingView.setVisibility(View.VISIBLE);
            task.revealWanted = true;
        } else {
            DivineAsyncTask.showResult(activity);
        }
    }
}
