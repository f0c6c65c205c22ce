/*
 * Collects the failure steps of one location attempt and reports them. Callers start an attempt
 * with startTracking and log steps through the record methods into a shared LocationTracker. They
 * end it with onLocationSuccess or onLocationFailed; both clear the tracker and bump a success or
 * failure counter kept in SharedPreferences. A failure always submits an environment event, and in
 * test mode or at random it also reports an error with the full step list. uploadStatsIfDue sends
 * bucketed success and failure counts at most once every two hours, then zeroes both counters.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.ComFun.NetUtil;
import com.ralrazo.Module.gps.LocManager;
import com.ralrazo.Module.gps.LocationTracker;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.exception.LocationException;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.util.LocationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LocationFeedBackUtil {

    /**
     * Shared by every record call; it holds the entries of the attempt in progress until success
     * or failure clears it.
     */
    private static LocationTracker tracker = new LocationTracker();

    /**
     * An entry is "#:" plus the step, followed by a tab, "E:" and the exception message when e is
     * given. An empty step records nothing.
     */
    private static void recordException(String step, Exception e) {
        if (!TextUtils.isEmpty(step)) {
            String errInfo = "#:" + step;
            if (e != null) {
                errInfo += "\tE:" + e.getMessage();
            }
            tracker.add(errInfo);
            Log.d("QZS", "processException: " + step);
        }
    }

    public static void startTracking() {
        tracker.clear();
        Log.d("QZS", "startTrack: ");
    }

    public static void onLocationSuccess() {
        tracker.clear();//定位到城市，清空所有已经纪录的信息
        Log.d("QZS", "locationSuc: ");
        incrementSuccessCount();
    }

    public static void onLocationFailed() {
        // The report is built before the tracker is cleared, because both the report and the
        // environment event read its entries.
        String errorReport = buildFailureReport();
        if (shouldReportError()) {
            reportLocationError(errorReport);
        }
        submitLocationEnvironment();
        Log.d("QZS", "locationFaild: " + errorReport + " errorStep:" + tracker.getEntries());
        tracker.clear();
        incrementFailureCount();
    }



    /**
     * Read-modify-write on a shared preference, so a stored 3 becomes 4; apply() writes it
     * asynchronously.
     */
    private static void incrementFailureCount() {
        int count = getIntPref(LOCATIONkEY.LOCATION_FAILTURE_KEY, 0);
        putIntPref(LOCATIONkEY.LOCATION_FAILTURE_KEY, ++count);

    }

    private static void incrementSuccessCount() {
        int count = getIntPref(LOCATIONkEY.LOCATION_SUC_KEY, 0);
        putIntPref(LOCATIONkEY.LOCATION_SUC_KEY, ++count);
    }

    public static void uploadStatsIfDue() {
        long lastUploadTime = getLongPref(LOCATIONkEY.LOCATION_UPLOAD_TIME_KEY, 0);
        // A stored time of 0 means no earlier call. The first call only stores the current time,
        // so counts are first uploaded at least two hours later.
        if (lastUploadTime != 0) {
            //每两个小时提交一次定位统计
            long currentTime = System.currentTimeMillis();
            // 2 * 60 * 60 * 1000 = 7,200,000 ms. The time is saved before uploading, so the next
            // window starts now.
            if (currentTime - lastUploadTime > 2 * 60 * 60 * 1000) {
                putLongPref(LOCATIONkEY.LOCATION_UPLOAD_TIME_KEY, currentTime);
                uploadLocationStats();
            }
        } else {
            //第一次调用
            putLongPref(LOCATIONkEY.LOCATION_UPLOAD_TIME_KEY, System.currentTimeMillis());
        }
    }

    private static void uploadLocationStats() {

        final int locSuc = getIntPref(LOCATIONkEY.LOCATION_SUC_KEY, 0);
        final int locFaild = getIntPref(LOCATIONkEY.LOCATION_FAILTURE_KEY, 0);

        // The event is sent only when at least one failure was counted; the counters below are
        // reset either way.
        if (locFaild > 0) {
            // The counts were copied into final locals first, so resetting the preferences
            // afterwards does not change what this Runnable sends.
            MainThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    boolean hasCityCode = false;
                    NewCityInfo cityInfo = CityManager.getInstance().getLocatedCity();
                    if (cityInfo != null) {
                        String cityCode = cityInfo.getCityCode();
                        // A located city counts as having a code only if its code is non-null and
                        // not the fixed value compared here.
                        if (cityCode != null && !TextUtils.equals(cityCode, "000000000")) {
                            //不为空，并且编码不为默认值
                            hasCityCode = true;
                        }
                    }
                    /**
                     * 把成功次数和失败次数做一下简单的分段
                     */
                    String id = "S:" + bucketCount(locSuc)
                            + " F:" + bucketCount(locFaild)
                            + " HasCity:"
                            + (hasCityCode ? "1" : "0");
                    // Example id: 4 successes and 1 failure with a city give "S:4~6 F:1~3
                    // HasCity:1".
                    Analytics.submitEvent(CalendarApp.appContext,
                            9000002, id);

                }
            });
        }

        putIntPref(LOCATIONkEY.LOCATION_SUC_KEY, 0);
        putIntPref(LOCATIONkEY.LOCATION_FAILTURE_KEY, 0);

    }

    /**
     * 0 gives "Zero", 1–3 gives "1~3", 4–6 gives "4~6" and 7–9 gives "7~9". Anything else, above 9
     * or negative, gives "Many".
     */
    private static String bucketCount(int count) {
        return count == 0 ? "Zero" : (count > 0 && count <= 3) ? "1~3" : count > 3 && count <= 6 ? "4~6" :
                count > 6 && count <= 9 ? "7~9" : "Many";
    }

    /**
     * Wraps the report in a LocationException so MobclickAgent files it as an error.
     */
    private static void reportLocationError(String report) {
        LocationException ex = new LocationException(report);
        MobclickAgent.reportError(CalendarApp.appContext, ex);
        Log.d("QZS", "uploadLocationError");
    }

    /**
     * The event text starts with three digits, 1 or 0, for location permission, GPS provider and
     * network provider. Then come the network state name, a ';', and each tracked entry followed
     * by a comma.
     */
    private static void submitLocationEnvironment() {
        List<String> errors = tracker.getEntries();
        StringBuilder builder = new StringBuilder();
        builder.append(LocationUtil.hasLocationPermission(CalendarApp.appContext) ? "1" : "0");
        builder.append(LocationUtil.isGpsEnabled(CalendarApp.appContext) ? "1" : "0");
        builder.append(LocationUtil.isNetworkEnabled(CalendarApp.appContext) ? "1" : "0");
        builder.append(NetUtil.getNetStateName(NetUtil.getNetState()));
        builder.append(';');
        for (String error : errors) {
            builder.append(error);
            builder.append(',');
        }
        Analytics.submitEvent(CalendarApp.appContext,
                9000001, builder.toString());
    }

    /**
     * The first line is "test" in test mode and empty otherwise. The ErrorSteps block appears only
     * when entries exist, with one tab-indented entry per line. Permission, provider and network
     * state lines follow.
     */
    private static String buildFailureReport() {
        List<String> errors = tracker.getEntries();

        StringBuilder feedback = new StringBuilder();
        if (TestControl.getInstance().isTestEnabled()) {
            feedback.append("test\n");
        } else {
            feedback.append("\n");
        }
        if (errors != null && !errors.isEmpty()) {
            feedback.append("ErrorSteps:{\n");
            for (String error : errors) {
                feedback.append("\t");
                feedback.append(error);
                feedback.append('\n');
            }
            feedback.append("}");
            feedback.append("\n");
        }

        feedback.append("Permission:").append(LocationUtil.hasLocationPermission(CalendarApp.appContext)).append('\n');
        feedback.append("GPS Provider State:").append(LocationUtil.isGpsEnabled(CalendarApp.appContext)).append('\n');
        feedback.append("Network Provider State:").append(LocationUtil.isNetworkEnabled(CalendarApp.appContext)).append('\n');
        feedback.append("Network State:").append(NetUtil.getNetStateName(NetUtil.getNetState())).append('\n');

        return feedback.toString();
    }

    /**
     * Outside test mode, Math.random() * 400 truncated to int is uniform over 0–399, so it equals
     * 1 for about one failure in 400.
     */
    private static boolean shouldReportError() {
        return TestControl.getInstance().isTestEnabled()
                || ((int) (Math.random() * LOCATIONValue.RAMDOM) == LOCATIONValue.RECORD);
    }


    /**
     * Preference keys in LOCATION_FEEDBACK_GROUP for the two counters and the last upload time.
     */
    private static class LOCATIONkEY {
        public static final String LOCATION_FAILTURE_KEY = "LOCATION_FAILTURE_KEY";
        public static final String LOCATION_SUC_KEY = "LOCATION_SUC_KEY";
        public static final String LOCATION_UPLOAD_TIME_KEY = "LOCATION_UPLOAD_TIME_KEY";
    }

    private static class LOCATIONValue {
        public static final double RAMDOM = 400.0;
        public static final int RECORD = 1;
    }

    private static void recordLocationEvent(String s) {
        recordException(s, null);
    }

    public static void recordBLReceiveNull() {
        recordLocationEvent("BLReceiveNull");
    }

    public static void recordBLException(Exception e) {
        recordException("BLException", e);
    }


    /**
     * Appends the type after a colon when one is given, e.g. "BLInvalidLoc:gps".
     */
    public static void recordBLInvalidLocation(String type) {
        if (TextUtils.isEmpty(type)) {
            recordLocationEvent("BLInvalidLoc");
        } else {
            recordLocationEvent("BLInvalidLoc:" + type);
        }
    }

    public static void recordBLTimeout() {
        recordLocationEvent("BLTimeout");
    }


    public static void recordBLOtherError() {
        recordLocationEvent("BLOtherError");
    }


    public static void recordALUnavailable() {
        recordLocationEvent("ALUnavailable");
    }


    public static void recordALException(Exception e) {
        recordException("ALException", e);

    }

    public static void recordALReceiveException(Exception e) {
        recordException("ALReveiveException", e);
    }

    public static void recordNetworkInvalidResult() {
        recordLocationEvent("androidNetworkInvalidResult");
    }

    public static void recordGPSInvalidResult() {
        recordLocationEvent("androidGPSInvalidResult");
    }

    public static void recordTimerNullResult() {
        recordLocationEvent("androidTimerNullResult");
    }

    public static void recordGPSNullResult() {
        recordLocationEvent("androidGPSNullResult");
    }


    public static void recordNetworkNullResult() {
        recordLocationEvent("androidNetworkNullResult");
    }

    /**
     * Logs the result's coordinates, address parts and locationWhere as tab-separated fields; a
     * null result records a fixed text instead.
     */
    public static void recordInterfaceEmptyData(LocManager.Result result) {
        if (result != null) {
            recordLocationEvent("CLInterfaceEmptyData lat:" + result.latitude + "\tlong:" + result.longitude
                    + "\tprov:" + result.province + "\tcity:" + result.city + "\tdist:" + result.district
                    + "\taddr:" + result.addrStr + "\tpoi:" + result.district2 + "\tLWhere:" + result.locationWhere);
        } else {
            recordLocationEvent("CLInterfaceEmptyData null result");
        }
    }

    public static void recordInterfaceError(LocManager.Result result) {
        if (result != null) {
            recordLocationEvent("CLInterfaceErr lat:" + result.latitude + "\tlong:" + result.longitude
                    + "\tprov:" + result.province + "\tcity:" + result.city + "\tdist:" + result.district
                    + "\taddr:" + result.addrStr + "\tpoi:" + result.district2 + "\tLWhere:" + result.locationWhere);
        } else {
            recordLocationEvent("CLInterfaceErr lat:");
        }
    }

    public static void recordProcessException() {
        recordLocationEvent("CLProcessException");
    }


    public static void recordEmptyCityOrCode() {
        recordLocationEvent("CLEmptyCityNameOrCityCode");
    }

    public static void recordParamError() {
        recordLocationEvent("CLParamError");
    }


    public static void recordNoPermissionNull() {
        recordLocationEvent("noPermissionReturnNull");
    }


    public static void recordCallException() {
        recordLocationEvent("CLCallException");
    }

    /**
     * All four preference helpers open the same group with MODE_MULTI_PROCESS. The writers use
     * apply(), which returns before the write reaches disk.
     */
    private static int getIntPref(String key, int defaultValue) {
        return CalendarApp.appContext.getSharedPreferences("LOCATION_FEEDBACK_GROUP", Context.MODE_MULTI_PROCESS).getInt(key, defaultValue);
    }

    private static void putIntPref(String key, int value) {
        SharedPreferences sp = CalendarApp.appContext.getSharedPreferences("LOCATION_FEEDBACK_GROUP", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static long getLongPref(String key, long defaultValue) {
        return CalendarApp.appContext.getSharedPreferences("LOCATION_FEEDBACK_GROUP", Context.MODE_MULTI_PROCESS).getLong(key, defaultValue);
    }

    private static void putLongPref(String key, long value) {
        SharedPreferences sp = CalendarApp.appContext.getSharedPreferences("LOCATION_FEEDBACK_GROUP", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
