package com.ralrazo.UI.calendar;

/**
 * TodoCheckService's worker: sets this month's reminder alarms off the main thread.
 */
class ScheduleCheckThread extends Thread {

	private final TodoCheckService service;

	ScheduleCheckThread(TodoCheckService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.checkSchedules();
	}
}
