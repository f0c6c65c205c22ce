package com.ralrazo.scenelib.activity.web;

import android.content.Context;

import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.url.NetworkUtil;

/**
 * Parameters that an event page opened from a jump action receives in its address.
 */
public class BaseJavaScript {

    /** Adds the device and app parameters (as every api address carries them) to the page address. */
    public static void setEventsUrlParam(UrlParse urlParse, Context context) {
        if (urlParse != null) {
            NetworkUtil.appendCommonParams(urlParse);
        }
    }
}
