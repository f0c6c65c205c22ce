package com.ralrazo.UI.tools;

/** The hexagrams have been shown: the full reading of the divination opens. */
class ShowPanelRunnable implements Runnable {
    private final UIDivineInputAty activity;

    ShowPanelRunnable(UIDivineInputAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && activity.divineInfo != null) {
            UIDivineResultAty.launch(activity, activity.thingTitle, activity.divineInfo);
        }
    }
}
