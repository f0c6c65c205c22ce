package com.ralrazo.UI.calendar;

/**
 * TodoCheckService's worker: sets this month's reminder alarms off the main thread.
 */
class NameCalcTask extends Thread {

	private final TodoCheckService service;

	NameCalcTask(TodoCheckService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.checkSchedules();
	}
}
