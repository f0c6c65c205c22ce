package com.ralrazo.scenelib.activity.topic;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ListView;

/**
 * Steps the list back to its top within the time given: each tick selects a row nearer the top,
 * the last ones the first row; at the end the back-to-top button goes.
 */
class ScrollToTopTimer extends CountDownTimer {
	private final BaseTopicAty activity;
	private final ListView listView;
	private final int startPosition;
	private final long duration;

	ScrollToTopTimer(BaseTopicAty activity, long duration, long interval, ListView listView, int startPosition) {
		super(duration, interval);
		this.activity = activity;
		this.duration = duration;
		this.listView = listView;
		this.startPosition = startPosition;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (millisUntilFinished > duration * 2 / 5) {
			listView.setSelection((int) (startPosition * millisUntilFinished / duration));
		} else {
			listView.setSelection(0);
		}
	}

	@Override
	public void onFinish() {
		listView.setSelection(0);
		activity.backToTopButton.setVisibility(View.GONE);
	}
}
