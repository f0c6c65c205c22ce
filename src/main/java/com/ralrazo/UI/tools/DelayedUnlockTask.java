package com.ralrazo.UI.tools;

/** Lets the divination menu take a tap again, once the message of the last tap has been shown. */
class DelayedUnlockTask implements Runnable {
    private final UIDivineMenuAty activity;

    DelayedUnlockTask(UIDivineMenuAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clickLocked = false;
    }
}
