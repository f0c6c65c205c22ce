/*
 * Reports push-notification actions to Analytics. submitPushClick maps event types 1, 2 and 3 to
 * enter, cancel and confirm events tagged with the code of the city at index 0. Type 1 also sends
 * event 1001 with a localized label. submitPushResult maps types 2 and 3 to result events that
 * carry the error code. Other types send nothing.
 */
package com.ralrazo.ComFun;

import android.content.Context;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.core.EventTracker;
import com.ralrazo.weather.CityManager;

public class PushSubmitEvent
{
    /**
     * Push 行为上报
     */
    public static void submitPushClick(Context context, int eventType){
        // Read before the switch, so the lookup happens even for types that report nothing.
        String cityCode = CityManager.getInstance().getCityCode(0);
        switch (eventType){
            case 1:
                Analytics.submitEvent(context, EventTracker.EVENT_INSERT_WORM_ENTER,cityCode);
                Analytics.submitEvent(context, 1001,context.getString(R.string.notify_click_enter));
                //点击进入
                break;
            case 2:
                Analytics.submitEvent(context, EventTracker.EVENT_INSERT_WORM_CANCEL,cityCode);
                break;
            case 3:
                Analytics.submitEvent(context, EventTracker.EVENT_INSERT_WORM_CONFIRM,cityCode);
                break;
        }
    }

    /**
     * Push 结果上报
     */
    public static void submitPushResult(Context context, int eventType, String errCode){
        switch (eventType){
            case 2:
                Analytics.submitEvent(context, EventTracker.EVENT_INSERT_WORM_WEATHER,errCode);
                break;
            case 3:
                Analytics.submitEvent(context, EventTracker.EVENT_INSERT_WORM_ID,errCode);
                break;
        }
    }

}
