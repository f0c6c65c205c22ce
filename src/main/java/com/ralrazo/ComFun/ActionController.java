/*
 * Throttles repeated actions: each key remembers when it last passed, and it passes again only
 * once more than the interval has elapsed since then. Keys live in one static list, newest first,
 * holding at most eleven entries.
 */
package com.ralrazo.ComFun;

import java.util.LinkedList;

/**
 * 用户操作控制类，防止某些一样的操作在一定时间内操作太频繁的问题。
 * 
 */
public class ActionController {
	private static LinkedList<UserAction> RECENT_ACTIONS = new LinkedList<UserAction>();

	/**
	 * 设置用户操作，并根据（记录 interval毫秒内key对应的操作是否是第一次操作，是就return true，否就return false）
	 */
	public static boolean isActionAllowed(String key, long interval) {
		for (UserAction action : RECENT_ACTIONS) {
			if (!action.key.equals(key)) {
				continue;
			}

			// A refused call leaves lastTime unchanged, so calls inside the interval never push
			// the next allowed time later.
			boolean allowed = System.currentTimeMillis() > (action.lastTime + interval);
			if (allowed) {
				action.lastTime = System.currentTimeMillis();
			}

			return allowed;
		}

		// When the list is full the oldest key is dropped, so that key later counts as new and is
		// allowed at once.
		if (RECENT_ACTIONS.size() > 10) {
			RECENT_ACTIONS.removeLast();
		}

		RECENT_ACTIONS.addFirst(new UserAction(key, interval));
		return true;
	}

	protected static class UserAction {
		String key;
		long lastTime;
		long interval;

		protected UserAction(String key, long interval) {
			this.key = new String(key);
			this.interval = interval;
			this.lastTime = System.currentTimeMillis();
		}
	}
}
