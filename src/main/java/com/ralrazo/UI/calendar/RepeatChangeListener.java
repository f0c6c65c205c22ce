package com.ralrazo.UI.calendar;

import com.nd.todo.task.entity.Schedule;

/**
 * Told when a RepeatPopup has written a new repeat rule into its schedule.
 */
interface RepeatChangeListener {
	void onRepeatChanged(Schedule schedule);
}
