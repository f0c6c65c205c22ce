/*
 * Stops the manager's first recorded stream; does nothing when none was recorded.
 */
package com.ralrazo.UI.Alarm;

class StopSoundTask1 implements Runnable {
	SoundManager manager;
	@Override
	public void run() {
		if (!manager.streamIds.isEmpty()) {
			manager.soundPool.stop(manager.streamIds.firstElement());
		}
	}
}
