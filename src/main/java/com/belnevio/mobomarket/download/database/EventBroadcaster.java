/*
 * Delivers an event with an optional Intent to listeners held by soft reference and grouped per
 * EventType in static maps. dispatch calls the generic listeners registered for the type first,
 * then the app listeners, each in list order and on the caller's thread.
 */
package com.belnevio.mobomarket.download.database;

import android.content.Intent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供任务事件广播<br>
 * 1. {@link EventBroadcaster.AppEventListener}<br>
 * 2. {@link EventBroadcaster.GenericEventListener}
 */
public class EventBroadcaster {
	
	/**
	 * 应用事件监听器
	 */
	public interface AppEventListener {
		/**
		 * 有事件触发
		 * @param EventType 事件名称
		 * @param extra 需要传递额外的信息，可为null
		 */
		public void onEvent(EventType EventType, Intent extra);
	}
	
	/**
	 * 通用的事件监听器
	 */
	public interface GenericEventListener {
		/**
		 * 有事件触发
		 * @param EventType 事件名称
		 * @param extra 需要传递额外的信息，可为null
		 */
		public void onEvent(EventType EventType, Intent extra);
	}

	/**
	 * Soft references let the garbage collector drop a listener nothing else holds; such entries
	 * stay in the list and are skipped on dispatch.
	 */
	private static Map<EventType, ArrayList<SoftReference<AppEventListener>>> appListeners = new HashMap<EventType, ArrayList<SoftReference<AppEventListener>>>();
	private static Map<EventType, ArrayList<SoftReference<GenericEventListener>>> genericListeners = new HashMap<EventType, ArrayList<SoftReference<GenericEventListener>>>();
	
	private static Map<EventType, ArrayList<SoftReference<AppEventListener>>> appListenerCache = new HashMap<EventType, ArrayList<SoftReference<AppEventListener>>>();
	private static Map<EventType, ArrayList<SoftReference<GenericEventListener>>> genericListenerCache = new HashMap<EventType, ArrayList<SoftReference<GenericEventListener>>>();
	
	public static void dispatch(EventType eventType, Intent extra) {
		ArrayList<SoftReference<GenericEventListener>> genericList = genericListeners.get(eventType);
		// A type with no list, or an empty one, calls nobody.
		if (genericList != null) {
			for (int i = 0; i < genericList.size(); i++) {
				// get() returns null once the referent has been cleared, and that entry is passed
				// over.
				GenericEventListener listener = genericList.get(i).get();

				if (listener != null)
					listener.onEvent(eventType, extra);
			}
		}

		ArrayList<SoftReference<AppEventListener>> appList = appListeners.get(eventType);
		if (appList != null) {
			for (int i = 0; i < appList.size(); i++) {
				AppEventListener listener = appList.get(i).get();

				if (listener != null)
					listener.onEvent(eventType, extra);
			}
		}
	}
}
