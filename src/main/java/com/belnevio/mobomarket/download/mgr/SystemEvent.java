/*
 * Keeps static per-type lists of soft-referenced listeners and fans events out to them. dispatch
 * runs synchronously on the caller's thread: it first calls every live pre-listener registered for
 * the type, then every live normal listener, passing the same Intent to each. Listener entries
 * whose referents have been cleared are skipped rather than removed, so the lists keep their size.
 */
package com.belnevio.mobomarket.download.mgr;

import android.content.Intent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统推动监听，分发相应类型的信息
 */
public class SystemEvent {
    /**
     * 事件监听
     */
    public interface EventListener {
        /**
         * Called after all pre-listeners for the same type have run.
         */
        public void onEvent(SystemEventConst type, Intent intent);
    }

    /**
     * 事件处理
     */
    public interface PreEventListener {
        /**
         * Runs before any EventListener for the same event type.
         */
        public void onPreEvent(SystemEventConst type, Intent intent);
    }

    /**
     * 事件监听组
     */
    private static Map<SystemEventConst, ArrayList<SoftReference<EventListener>>> eventListeners 
        = new HashMap<SystemEventConst, ArrayList<SoftReference<EventListener>>>();

    /**
     * 事件监听组
     */
    private static Map<SystemEventConst, ArrayList<SoftReference<PreEventListener>>> preEventListeners 
        = new HashMap<SystemEventConst, ArrayList<SoftReference<PreEventListener>>>();

    /**
     * 备用监听事件
     */
    private static Map<SystemEventConst, ArrayList<SoftReference<EventListener>>> backupEventListeners 
        = new HashMap<SystemEventConst, ArrayList<SoftReference<EventListener>>>();

    /**
     * 备用监听事件处理
     */
    private static Map<SystemEventConst, ArrayList<SoftReference<PreEventListener>>> backupPreEventListeners 
        = new HashMap<SystemEventConst, ArrayList<SoftReference<PreEventListener>>>();

    /**
     * 消息推送
     * 
     * @param type 消息类型
     */
    public static void dispatch(final SystemEventConst type, final Intent intent) {
        // Pre-listeners are handled before normal listeners, so they can act on the Intent before
        // the others see it.
        ArrayList<SoftReference<PreEventListener>> tmpPreEvent = preEventListeners.get(type);
        if (tmpPreEvent != null) {
            for (int i = 0; i < tmpPreEvent.size(); i++) {
                // A SoftReference returns null once its listener has been collected; such entries
                // are skipped and stay in the list.
                PreEventListener tmpEvent = tmpPreEvent.get(i).get();
                if (tmpEvent != null) {
                    tmpEvent.onPreEvent(type, intent);
                }
            }
        }

        // Normal listeners are called in list order, each with the same Intent instance.
        ArrayList<SoftReference<EventListener>> arrayList = eventListeners.get(type);
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {

                EventListener listener = arrayList.get(i).get();
                if (listener != null) {
                    listener.onEvent(type, intent);
                }
            }
        }

    }

}
