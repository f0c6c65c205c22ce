/*
 * Routes task state changes to observers registered under integer action flags, and delivers each
 * call on the Android main thread. Observers are held through WeakReferences in a queue for each
 * flag, so registering does not keep them alive. notifyObservers walks the queue for one flag,
 * skips cleared references and prunes them afterwards, and passes each live observer to dispatch.
 * dispatch calls the observer directly when already on the main looper, and otherwise posts a
 * DataBundle to the main-thread handler. The singleton's monitor guards the lookup and insertion
 * of queues in the map.
 */
package com.belnevio.mobomarket.download.flow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class Event {
    protected static String TAG = "Event";
    /**
     * Created lazily by the static synchronized getInstance and shared afterwards.
     */
    static Event instance = null;
    /**
     * Maps each action flag to its queue of weak observer references; a flag that was never
     * registered has no entry.
     */
    SparseArray<LinkedBlockingQueue<WeakReference<IDownTaskStateChanged>>> observers = new SparseArray<LinkedBlockingQueue<WeakReference<IDownTaskStateChanged>>>();
    /**
     * Bound to the main looper, so messages posted from worker threads are handled there; each
     * message's obj is the DataBundle built by dispatch.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			DataBundle data = (DataBundle) msg.obj;
			// Only messages that carry a DataBundle are handled; a message with a null obj is
			// ignored.
			if (data != null) {
				IDownTaskStateChanged observer = data.getObserver();
				observer.onTaskStateChanged(data.getTaskInfo(), data.getTaskState());
			}
		}
    	
    };

    public static synchronized Event getInstance() {
        if (instance == null) {
            instance = new Event();
        }
        return instance;
    }

    /**
     * Adds the observer to the queue for actionFlag, creating the queue on first use. Duplicates
     * are judged by equals against live entries, so registering one object twice under the same
     * flag leaves one entry, while registering it under two flags gives one entry in each.
     */
    public synchronized void addObserver(int actionFlag, IDownTaskStateChanged observer) {
        WeakReference<IDownTaskStateChanged> list = new WeakReference<IDownTaskStateChanged>(observer);

        if (DebugConfig.enableStrictMode) {
            DebugLog.warn(TAG, "add Observer:" + list.toString());
            DebugLog.warn(TAG, "add Observer:" + observer.toString());
        }

        LinkedBlockingQueue<WeakReference<IDownTaskStateChanged>> observerQueue = observers.get(actionFlag);
        if (observerQueue == null) {
            observerQueue = new LinkedBlockingQueue<WeakReference<IDownTaskStateChanged>>();
            if (DebugConfig.enableStrictMode) {
                DebugLog.warn(TAG, "new List Observer:" + observerQueue.toString());
            }
            observers.append(actionFlag, observerQueue);
            observerQueue.add(list);
        } else {
            boolean exists = false;
            // The scan does not stop at a match: it checks every entry and skips references that
            // have been cleared.
            for (final WeakReference<IDownTaskStateChanged> s : observerQueue) {
                IDownTaskStateChanged mobileObserver = s.get();// 判断是否已经存在
                exists = mobileObserver != null && mobileObserver.equals(observer) ? true : exists;
            }
            if (exists) {
                if (DebugConfig.enableStrictMode) {
                    DebugLog.warn(TAG, "observer has existed");
                }
            } else {
                observerQueue.add(list);
            }
        }

    }

    /**
     * Only the map lookup is locked; the queue is walked outside the lock. This is allowed because
     * LinkedBlockingQueue iterators are weakly consistent, so an addObserver running at the same
     * time does not make the walk throw.
     */
    public void notifyObservers(int actionFlag, TaskInfo taskInfo, TaskState taskState) {
        LinkedBlockingQueue<WeakReference<IDownTaskStateChanged>> observerQueue;
        synchronized (this) {
            observerQueue = observers.get(actionFlag);
        }
        if (observerQueue != null) {
            // Cleared references are collected during the walk and removed afterwards in a single
            // removeAll call.
            ArrayList<WeakReference<IDownTaskStateChanged>> toDelete = new ArrayList<WeakReference<IDownTaskStateChanged>>();

            for (final WeakReference<IDownTaskStateChanged> s : observerQueue) {
                IDownTaskStateChanged mo = s.get();
                if (mo == null) {
                    if (DebugConfig.enableStrictMode) {
                        DebugLog.warn(TAG, "observer is Null:" + s.toString());
                    }
                    toDelete.add(s); // 记住要删除的对象
                    continue;
                }
                if (DebugConfig.enableStrictMode) {
                    DebugLog.warn(TAG, "observer is :" + mo.toString());
                }
                // Off the main thread this only posts a message, so observers run later, in
                // posting order, not before this method returns.
                dispatch(mo, taskInfo, taskState);
                
            }

            observerQueue.removeAll(toDelete);
        }
    }

    /**
     * Example: a call from a worker thread wraps the three values in a DataBundle and sends
     * message 0; a call on the main thread invokes the observer at once.
     */
    private void dispatch(IDownTaskStateChanged observer, TaskInfo taskInfo,
    		TaskState taskState) {
		Looper looper = Looper.getMainLooper();
		if (!looper.equals(Looper.myLooper())) {
			DataBundle data = new DataBundle();
			data.setObserver(observer);
			data.setTaskInfo(taskInfo);
			data.setTaskState(taskState);
			handler.sendMessage(handler.obtainMessage(0, data));
		} else {
			observer.onTaskStateChanged(taskInfo, taskState);
		}
	}



	/**
	 * Carries one pending delivery and holds the observer strongly until the handler runs it.
	 */
	public static class DataBundle {
    	IDownTaskStateChanged observer;
        TaskInfo taskInfo;
        TaskState taskState;
        
        public IDownTaskStateChanged getObserver() {
			return observer;
		}
		public void setObserver(IDownTaskStateChanged observer) {
			this.observer = observer;
		}
		public TaskInfo getTaskInfo() {
			return taskInfo;
		}
		public TaskState getTaskState() {
			return taskState;
		}
		public void setTaskInfo(TaskInfo taskInfo) {
			this.taskInfo = taskInfo;
		}
		public void setTaskState(TaskState taskState) {
			this.taskState = taskState;
		}
        
    }

    /**
     * Subscribes itself to flags 1 through 5 when constructed, and its callback does nothing.
     * Event keeps only a weak reference, so these entries lapse once nothing else references the
     * instance, and the next notification for each flag prunes them.
     */
    public static class DownloadProgressChanged implements IDownTaskStateChanged {

        public DownloadProgressChanged() {
            Event.getInstance().addObserver(1, this);
            Event.getInstance().addObserver(2, this);
            Event.getInstance().addObserver(3, this);
            Event.getInstance().addObserver(4, this);
            Event.getInstance().addObserver(5, this);
        }

        @Override
        public void onTaskStateChanged(TaskInfo taskInfo, TaskState taskState) {
            
        }
    }

    /**
     * Receives state changes; when reached through Event, the call happens on the main thread.
     */
    public interface IDownTaskStateChanged {
        public void onTaskStateChanged(final TaskInfo taskInfo, final TaskState taskState);//soft进度状态变化
    }
}
