package com.ralrazo.scenelib.msg;

import com.ralrazo.scenelib.util.UploadStateTracker;

/**
 * The number of unread community messages, shown as the badge of the circle tab; lowered as the
 * message screen shows them.
 */
public class MsgCounter {
	private static MsgCounter instance;
	private int count;

	public static synchronized MsgCounter getInstance() {
		if (instance == null) {
			instance = new MsgCounter();
		}
		return instance;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** The token the message count requests carry. */
	public String getRequestParam() {
		return UploadStateTracker.getInstance().getToken();
	}
}
