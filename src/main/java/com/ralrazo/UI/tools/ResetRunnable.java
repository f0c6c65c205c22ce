package com.ralrazo.UI.tools;

/** Puts the divination screen back to its start, ready for a new press. */
class ResetRunnable implements Runnable {
    private final UIDivineInputAty activity;

    ResetRunnable(UIDivineInputAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.resetLayout();
        }
    }
}
