/*
 * Delivers task state events to observers registered under integer subjects, always invoking them
 * on the main thread. Each subject maps in a SparseArray to a queue of weak references.
 * addObserver, and the subject lookup in notifyObservers, synchronize on the instance.
 * notifyObservers calls dispatch for each live observer and then drops the cleared references.
 * dispatch calls the observer directly on the main thread; otherwise it wraps the call in an
 * EventMessage and posts it to a main-looper Handler that unwraps it.
 */
package com.belnevio.mobomarket.download.flow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.belnevio.mobomarket.download.core.DebugLog;
import com.belnevio.mobomarket.download.core.DownloadConfig;
import com.belnevio.mobomarket.download.model.TaskInfo;
import com.belnevio.mobomarket.download.model.TaskState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 事件分发器
 * 
 */
public class EventDispatcher {
	/**
	 * Created lazily under the class lock. The Handler is bound to the main looper, so the first
	 * call may come from any thread.
	 */
	static EventDispatcher instance = null;
	protected static String TAG = "Event";

	/**
	 * Observers are held weakly, so registering does not keep one alive; the caller must keep its
	 * own strong reference or events stop arriving.
	 */
	SparseArray<LinkedBlockingQueue<WeakReference<EventObserver>>> observers = new SparseArray<LinkedBlockingQueue<WeakReference<EventObserver>>>();

	/**
	 * Bound to the main looper; dispatch posts here to reach the main thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the EventMessage built in dispatch; a null obj is ignored.
			EventMessage wrapper = (EventMessage) msg.obj;
			if (wrapper != null)
				wrapper.getObserver().onEvent(wrapper.getEvent(),
						wrapper.getResult());
		};
	};
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized EventDispatcher getInstance() {
		if (instance == null)
			instance = new EventDispatcher();
		return instance;
	}

	/**
	 * 添加感兴趣的主题，填入主题常量 和对应的观察者
	 * 
	 * @param subject
	 * @param observer
	 */
	public synchronized void addObserver(int subject, EventObserver observer) {
		WeakReference<EventObserver> target = new WeakReference<EventObserver>(
				observer);
		if (DownloadConfig.verboseEnabled) {
			DebugLog.debug(TAG, "add Observer:" + target.toString());
			DebugLog.debug(TAG, "add Observer:" + observer.toString());
		}
		LinkedBlockingQueue<WeakReference<EventObserver>> wrapper = observers
				.get(subject);
		// The first observer for a subject creates that subject's queue.
		if (wrapper == null) {
			wrapper = new LinkedBlockingQueue<WeakReference<EventObserver>>();
			if (DownloadConfig.verboseEnabled) {
				DebugLog.debug(TAG, "new List Observer:" + wrapper.toString());
			}
			observers.append(subject, wrapper);
			wrapper.add(target);
		} else {
			boolean exist = false;
			// Duplicates are detected with equals on live observers only. Cleared references are
			// skipped here and removed later by notifyObservers.
			for (WeakReference<EventObserver> iter : wrapper) {
				EventObserver itarget = iter.get();
				if (itarget != null) {
					if (itarget.equals(observer)) {
						exist = true;
					}
				}
			}
			if (exist) {
				if (DownloadConfig.verboseEnabled) {
					DebugLog.debug(TAG, "observer has existed");
				}
			} else {
				wrapper.add(target);
			}
		}

	}

	/**
	 * 通知主题以及对应主题观察者
	 * 
	 * @param subject
	 *            主题
	 * @param event
	 *            事件
	 * @param result
	 *            事件产生的数据
	 */
	public void notifyObservers(int subject, TaskInfo event, TaskState result) {
		LinkedBlockingQueue<WeakReference<EventObserver>> wrapper;
		synchronized (this) {
			// Only the lookup holds the lock. The queue is iterated outside it, and
			// LinkedBlockingQueue's weakly consistent iterator tolerates concurrent adds.
			wrapper = observers.get(subject);
		}
		if (wrapper != null) {
			List<WeakReference<EventObserver>> orginal = new ArrayList<WeakReference<EventObserver>>();

			for (WeakReference<EventObserver> iter : wrapper) {
				EventObserver itarget = iter.get();
				if (itarget == null) {
					if (DownloadConfig.verboseEnabled) {
						DebugLog.debug(TAG, "observer is Null:" + iter.toString());
					}
					// Cleared references are collected and removed in one step after the loop
					// instead of during iteration.
					orginal.add(iter);
				} else {
					if (DownloadConfig.verboseEnabled) {
						DebugLog.debug(TAG, "observer is :" + itarget.toString());
					}
					dispatch(itarget, event, result);
				}
			}
			wrapper.removeAll(orginal);
		}
	}

	private void dispatch(EventObserver buddy, TaskInfo event, TaskState result) {
		// Example: a caller on a download thread is not on the main looper, so its event is queued
		// and delivered later. A caller on the main thread gets onEvent synchronously, before
		// notifyObservers returns.
		if (!Looper.getMainLooper().equals(Looper.myLooper())) {
			EventMessage msg = new EventMessage();
			msg.setObserver(buddy);
			msg.setEvent(event);
			msg.setResult(result);
			// obtainMessage(0, msg) puts the wrapper into msg.obj, where handleMessage reads it.
			handler.sendMessage(handler.obtainMessage(0, msg));
		} else {
			buddy.onEvent(event, result);
		}
	}

	public static interface EventObserver {
		public void onEvent(TaskInfo event, TaskState result);
	}

	/**
	 * Carries the observer, task and state across the thread hop to the handler.
	 */
	public static class EventMessage {

		public EventObserver getObserver() {
			return observer;
		}

		public void setObserver(EventObserver observer) {
			this.observer = observer;
		}

		public TaskInfo getEvent() {
			return event;
		}

		public TaskState getResult() {
			return result;
		}

		public void setEvent(TaskInfo event) {
			this.event = event;
		}

		public void setResult(TaskState result) {
			this.result = result;
		}

		EventObserver observer;
		TaskInfo event;
		TaskState result;

	}

}
