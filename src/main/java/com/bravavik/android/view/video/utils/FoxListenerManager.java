/*
 * Delivers an event name and message to observers registered under string keys. A single shared
 * instance comes from getInstance. Observers live in a static map with one per key, so registering
 * again under the same key replaces the earlier observer. sendMsg stores the event, message and
 * key in fields before notifyAlls reads them, so observers receive the values of the latest call.
 * Failures in registration, removal, clearing and notification are printed rather than thrown.
 */
package com.bravavik.android.view.video.utils;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.video.FoxListenerObserver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 回调到各类listener
 */
public class FoxListenerManager<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 观察者map
     */

    private static HashMap<Object, FoxListenerObserver> observerHashMap = new HashMap<>();
    /**
     * 单例
     */
    private static volatile FoxListenerManager mManager;
    /**
     * Message of the latest sendMsg call, which notifyAlls passes to observers.
     */
    private T mMsg;
    /**
     * Event name and target key of the latest sendMsg call.
     */
    private String mEvent, mKey;

    /**
     * Synchronized, so concurrent first calls still create only one instance. The instance is
     * raw-typed, so T is not checked across callers.
     */
    public static synchronized FoxListenerManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2365, new Class[0], FoxListenerManager.class);
        if (proxyResult.isSupported) {
            return (FoxListenerManager) proxyResult.result;
        }
        if (mManager == null) {
            mManager = new FoxListenerManager();
        }
        return mManager;
    }

    public void sendMsg(String event, T msg, String key) {
        if (PatchProxy.proxy(new Object[]{event, msg, key}, this, changeQuickRedirect, false, 2366, new Class[]{String.class, Object.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // These fields must be set before notifyAlls runs, because it passes mEvent and mMsg to
        // each matching observer instead of taking them as arguments.
        this.mEvent = event;
        this.mMsg = msg;
        this.mKey = key;
        notifyAlls(mKey);
    }

    public void registrationObserver(String key, FoxListenerObserver foxListenerObserver) {
        if (PatchProxy.proxy(new Object[]{key, foxListenerObserver}, this, changeQuickRedirect, false, 2367, new Class[]{String.class, FoxListenerObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (!(observerHashMap == null || foxListenerObserver == null)) {
                // A null observer is ignored. Otherwise this replaces any observer already stored
                // under the same key.
                observerHashMap.put(key, foxListenerObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregistrationObserver(String key, FoxListenerObserver foxListenerObserver) {
        if (PatchProxy.proxy(new Object[]{key, foxListenerObserver}, this, changeQuickRedirect, false, 2368, new Class[]{String.class, FoxListenerObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Removal is by key alone, and the observer argument is only checked for null. A key
            // that is not in the map leaves the map unchanged.
            if (!(observerHashMap == null || observerHashMap.size() <= 0 || !observerHashMap.containsKey(key) || foxListenerObserver == null)) {
                observerHashMap.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearObserverHashMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2369, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (observerHashMap != null) {
                // Removes observers for all keys at once. The map is static, so this affects every
                // user of the manager.
                observerHashMap.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyAlls(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 2370, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A null or empty key notifies nobody, as does an empty map.
            if (!FoxBaseCommonUtils.isEmpty(key) && observerHashMap != null && observerHashMap.size() != 0) {
                // Iterates over a copy, so an observer that registers or unregisters inside update
                // does not disturb the loop.
                for (Map.Entry<Object, FoxListenerObserver> entry : new HashMap<>(observerHashMap).entrySet()) {
                    // Matching is by substring. An observer registered under "ab" is notified for
                    // "ab", "xab1" and so on. Registered keys are cast to String. An exception
                    // thrown by an observer is only printed; other exceptions end the loop.
                    if (key.contains((String) entry.getKey()) && entry.getValue() != null) {
                        try {
                            entry.getValue().update(mEvent, mMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
