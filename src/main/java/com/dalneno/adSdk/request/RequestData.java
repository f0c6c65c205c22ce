/*
 * Holds the JSON request body for an ad call: a device snapshot, the ad slot (Imp) and the site
 * id. The first init call builds one shared Device from system services and caches it in
 * deviceInfo. Every later request copies that cache and adds its own send time and orientation.
 * setSiteId and updateOAID change static state that later init calls pick up.
 */
package com.dalneno.adSdk.request;

import android.content.Context;
import android.content.res.Configuration;

import com.dalneno.adSdk.AdManager;

public class RequestData {

    public Device device;
    public static volatile Device deviceInfo;
    public Imp imp;
    public Site site;
    /**
     * Read at init time, so setSiteId only affects requests built after it is called.
     */
    public static String SITE_ID = "";

    public static void setSiteId(String siteId) {
        SITE_ID = siteId;
    }

    /**
     * Does nothing until the first init has built the cache. After that, the new value reaches
     * every request built later through the copy.
     */
    public static void updateOAID(String oaid) {
        if (deviceInfo != null) {
            deviceInfo.oaid = oaid;
        }
    }

    public void init(Context context, String adPid, int width, int height) {
        // Double-checked locking on a volatile field, so the costly Device.init runs once even
        // when requests start on several threads. The cache is published only after it is fully
        // filled.
        if (deviceInfo == null) {
            synchronized (RequestData.class) {
                if (deviceInfo == null) {
                    Device info = new Device();
                    info.init(context);
                    deviceInfo = info;
                }
            }
        }
        // Each request works on its own copy, so setting sendtime and orientation never changes
        // the shared cache.
        device = new Device(deviceInfo);
        device.sendtime = System.currentTimeMillis();
        // Portrait gives 1. Landscape or undefined gives 2.
        device.orientation = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2);
        imp = new Imp(adPid, width, height);
        site = new Site();
        site.id = SITE_ID;
    }


    public static class Imp {
        public String adPid;
        public String channel;
        public Banner banner;
        public boolean isSupportDeeplink;
        public int adCount = 1;

        public Imp(String adPid, int width, int height) {
            this.adPid = adPid;
            banner = new Banner();
            banner.width = width;
            banner.height = height;
            isSupportDeeplink = true;
            channel = AdManager.CHANNEL;
        }


        public static class Banner {
            public int width;
            public int height;
        }
    }

    public static class Site {
        public String id; // 媒体ID

    }

}
