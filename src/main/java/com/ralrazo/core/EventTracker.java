/*
 * Sends analytics events through Analytics.submitEvent, each under one of the fixed event IDs
 * declared here. Both methods are static and keep no state. trackEvent always uses the city name
 * from UpdateDialogs as the event value, while trackEventWithValue sends a value the caller passes
 * in.
 */
package com.ralrazo.core;

import android.content.Context;

import com.ralrazo.UI.R;
import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.analytics.Analytics;

/**
 * 事件埋点追踪工具类
 */
public class EventTracker {
    // 事件ID常量
    public static final int EVENT_INSERT_WORM_ENTER = 530003;
    public static final int EVENT_INSERT_WORM_CANCEL = 530004;
    public static final int EVENT_INSERT_WORM_CONFIRM = 530005;
    public static final int EVENT_INSERT_WORM_ID = 530006;
    public static final int EVENT_INSERT_WORM_WEATHER = 530008;

    /**
     * 按类型提交事件，value 为城市名
     */
    public static void trackEvent(Context context, int eventType) {
        String cityName = UpdateDialogs.getCityName(context);
        // The type runs from 1 to 3. Any other value submits nothing but still looks up the city
        // name.
        switch (eventType) {
            case 1:
                Analytics.submitEvent(context, EVENT_INSERT_WORM_ENTER, cityName);
                // Type 1 also submits a second event, with the literal ID 1001. Its value is a
                // string resource, not the city name.
                Analytics.submitEvent(context, 1001, context.getString(R.string.notify_click_enter));
                break;
            case 2:
                Analytics.submitEvent(context, EVENT_INSERT_WORM_CANCEL, cityName);
                break;
            case 3:
                Analytics.submitEvent(context, EVENT_INSERT_WORM_CONFIRM, cityName);
                break;
        }
    }

    /**
     * 按类型提交带动态value的事件
     */
    public static void trackEventWithValue(Context context, int eventType, String value) {
        // Only types 2 and 3 submit anything here, and they map to different IDs than in
        // trackEvent: 2 goes to the weather event and 3 to the ID event.
        switch (eventType) {
            case 2:
                Analytics.submitEvent(context, EVENT_INSERT_WORM_WEATHER, value);
                break;
            case 3:
                Analytics.submitEvent(context, EVENT_INSERT_WORM_ID, value);
                break;
        }
    }
}
