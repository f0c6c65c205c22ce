/*
 * Builds an outgoing report package from a list of report items. buildReport first settles on a
 * package id and server key, reusing the pair held in the shared configuration or generating and
 * storing a new one when none exists or the stored pair is too old. It then attaches a head block
 * keyed by that server key, plus an app-info block and a request block copied from the same
 * configuration object. Finally it turns each item for which a(curr) is false into an event tagged
 * with the package id. toItems builds that item list beforehand from two arrays.
 */
package com.huawei.analytics.request.builder;

import android.content.Context;
import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class RequestBuilder {

    private static com.huawei.a.f.a.a.b_2 createRequest(com.huawei.a.a.c_2 analyticsConfig, Context context) {
        com.huawei.a.f.a.a.b_2 request = new com.huawei.a.f.a.a.b_2();
        fillRequest(request, analyticsConfig, context);
        return request;
    }


    /**
     * The id chosen here is used in two places: as the package id and as the tag on every event,
     * so one package never mixes ids.
     */
    static com.huawei.a.f.a.a.f buildReport(List<c_2> reportItems, Context context) {
        com.huawei.a.a.c_2 analyticsConfig = h.a().d();
        String id = null;
        String serverKey = null;
        long curr = 0;

        // r() holds the time of the last id refresh, and zero means none has been stored yet. In
        // that case a new id and key are generated and saved together with the current time.
        long lastRefreshTime = analyticsConfig.r();
        if (lastRefreshTime == 0) {
            curr = System.currentTimeMillis();
            id = com.huawei.a.e.d.a();
            serverKey = com.huawei.a.e.d.c(id);
            com.huawei.a.e.e.a(curr, id, serverKey, analyticsConfig);
        } else {
            curr = System.currentTimeMillis();
            // 距上次生成超过 12 小时则重新生成
            if ((curr - lastRefreshTime) > 43200000L) {
                id = com.huawei.a.e.d.a();
                serverKey = com.huawei.a.e.d.c(id);
                com.huawei.a.e.e.a(curr, id, serverKey, analyticsConfig);
            } else {
                id = analyticsConfig.q();
                serverKey = analyticsConfig.p();
            }
        }
        com.huawei.a.f.a.a.f rPackage = new com.huawei.a.f.a.a.f(id);

        rPackage.a(buildHeadData(serverKey));
        rPackage.a(buildAppInfo(analyticsConfig));
        rPackage.a(createRequest(analyticsConfig, context));

        List<com.huawei.a.f.a.a.a_2> events = new ArrayList<com.huawei.a.f.a.a.a_2>();
        // The clock is read again after the blocks are built, so the per-item check uses the time
        // nearest sending. An empty input, or one where every item is skipped, yields an empty
        // event list rather than null.
        curr = System.currentTimeMillis();
        for (c_2 reportItem : reportItems) {
            if (!reportItem.a(curr)) {
                events.add(reportItem.a(id));
            }
        }
        rPackage.a(events);
        return rPackage;
    }


    /**
     * The head gets the server key and a configuration value first, because its a() value is
     * passed into the call that fills it back through HeadCallback. If that call throws
     * NoSuchAlgorithmException or UnsatisfiedLinkError, the error is only logged and the head is
     * still returned.
     */
    private static com.huawei.a.f.a.a.g buildHeadData(String serverKey) {
        com.huawei.a.f.a.a.g headData = new com.huawei.a.f.a.a.g();
        headData.a(serverKey);
        m analyticsCore = h.a();
        headData.c(analyticsCore.d().o());
        try {
            com.huawei.a.d.a_2.a(headData.a(), analyticsCore.d().v(), new HeadCallback(headData));
        } catch (NoSuchAlgorithmException e) {
            com.huawei.a.b.b_2.c("HiAnalytics", "generateHeadData(): NoSuchAlgorithmException");
        } catch (UnsatisfiedLinkError e) {
            com.huawei.a.b.b_2.c("HiAnalytics", "generateHeadData(): UnsatisfiedLinkError");
        }
        return headData;
    }


    private static com.huawei.a.f.a.a.h buildAppInfo(com.huawei.a.a.c_2 analyticsConfig) {
        com.huawei.a.f.a.a.h appInfo = new com.huawei.a.f.a.a.h();
        fillAppInfo(appInfo, analyticsConfig);
        return appInfo;
    }

    /**
     * The capacity is the combined length of both arrays. All eventDatas entries come first,
     * wrapped in d, followed by the report events wrapped in a_2, and each keeps its array order.
     * A null array throws on its length.
     */
    static List<c_2> toItems(com.huawei.a.f.a.a.e[] eventDatas, com.huawei.a.f.a.a.a_2[] reportEvents) {
        List<c_2> reportItemList = new ArrayList<c_2>(eventDatas.length + reportEvents.length);

        for (com.huawei.a.f.a.a.e eventData : eventDatas) {
            reportItemList.add(new d(eventData));
        }

        for (com.huawei.a.f.a.a.a_2 reportEvent : reportEvents) {
            reportItemList.add(new a_2(reportEvent));
        }

        return reportItemList;
    }

    private static void fillRequest(com.huawei.a.f.a.a.b_2 targetReportRequest, com.huawei.a.a.c_2 analyticsConfig, Context context) {
        // A null target is skipped without filling anything.
        if (targetReportRequest != null) {
            String udid = "";
            String deviceId = "";

            // At most one identifier source is used, in priority order: m() as device id; else t()
            // as udid; else, when h() is set, a device id derived from the configuration, falling
            // back to a udid derived with the context; else, when d() and c() hold, n() or a newly
            // generated id written back through h(...).
            if (!TextUtils.isEmpty(analyticsConfig.m())) {
                deviceId = analyticsConfig.m();
            }else if (!TextUtils.isEmpty(analyticsConfig.t())) {
                udid = analyticsConfig.t();
            }else if (!TextUtils.isEmpty(analyticsConfig.h())) {
                deviceId = com.huawei.a.e.e.a(analyticsConfig);
                if (TextUtils.isEmpty(deviceId)) {
                    udid = com.huawei.a.e.e.a(analyticsConfig, context);
                }
            }else if (TextUtils.isEmpty(analyticsConfig.h()) && analyticsConfig.d() && analyticsConfig.c()) {
                deviceId = analyticsConfig.n();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = com.huawei.a.e.n.c();
                    analyticsConfig.h(deviceId);
                }
            }


            targetReportRequest.c(com.huawei.a.e.e.b(analyticsConfig, context));
            targetReportRequest.f(analyticsConfig.v());
            targetReportRequest.d(udid);
            targetReportRequest.b(analyticsConfig.f());
            targetReportRequest.a(deviceId);
            targetReportRequest.e(analyticsConfig.g());
        }
    }


    private static void fillAppInfo(com.huawei.a.f.a.a.h targetReportRequest, com.huawei.a.a.c_2 analyticsConfig) {
        targetReportRequest.b(analyticsConfig.h());
        targetReportRequest.f(analyticsConfig.i());
        targetReportRequest.g(analyticsConfig.j());
        targetReportRequest.c(analyticsConfig.k());
        targetReportRequest.d(analyticsConfig.l());
        targetReportRequest.a(analyticsConfig.s());
        targetReportRequest.e(analyticsConfig.a());
    }

    /**
     * Writes the callback's results into the head block it was built with: the timestamp as its
     * decimal string, and the key bytes after conversion by g.a.
     */
    private static class HeadCallback implements com.huawei.a.d.a_2.a_3 {
        private com.huawei.a.f.a.a.g headData;

        public HeadCallback(com.huawei.a.f.a.a.g headData) {
            this.headData = headData;
        }

        @Override
        public void a(long timestamp, byte[] keyBytes) {
            headData.e(String.valueOf(timestamp));
            headData.d(com.huawei.a.e.g.a(keyBytes));
        }
    }
}
