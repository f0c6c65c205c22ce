package com.ralrazo.UI.tools;

/**
 * The divination button has been held for a second: the phone gives a short buzz and the breath
 * sound, and the divination is cast.
 */
class LongPressRunnable implements Runnable {
    private final UIDivineInputAty activity;

    LongPressRunnable(UIDivineInputAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.vibrator != null) {
            activity.vibrator.vibrate(100);
        }
        activity.soundPool.play(activity.soundId, 1f, 1f, 0, 0, 1f);
        activity.divineRecord.name = activity.nameEdit.getText().toString();
        activity.divineTask = new DivineAsyncTask(activity);
        activity.divineTask.execute();
    }
}
