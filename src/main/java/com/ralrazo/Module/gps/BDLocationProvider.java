/*
 * Runs one-shot position requests through the Baidu location client and hands each waiting
 * callback either a Result or null. locate stores the caller's callback, starts the client or
 * re-requests a fix, and arms a 10-second main-thread timeout. Whichever comes first,
 * onReceiveLocation or the timeout, calls deliverResult. deliverResult clears the stored callback,
 * so anything arriving later finds nothing to call. stopLocating drops the callback, unregisters
 * and stops the client, and cancels the timeout.
 */
package com.ralrazo.Module.gps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.Module.gps.LocManager.Result;
import com.ralrazo.Module.gps.MyLocation.LocationResult;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.utils.LocationFeedBackUtil;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.util.LocationUtil;

public class BDLocationProvider implements BDLocationListener {

    private LocationClient locationClient;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callback for the request in flight, or null when none is waiting; deliverResult reads and
     * clears it, so each stored callback is invoked at most once.
     */
    private LocationResult pendingCallback = null;

    public BDLocationProvider(Context appContext) {
        locationClient = new LocationClient(appContext);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // 设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        // 坐标类型 gcj02
        option.setCoorType("gcj02");
        option.setProdName(CalendarApp.getAppName(appContext));
        option.setAddrType("all");
        option.setPriority(2);// 设置网络优先
        option.disableCache(true);// 禁用定位缓存

        // GPS is switched off again here after being enabled above, so by default the client runs
        // without GPS; only the test branch below turns it back on, together with priority 3.
        option.setOpenGps(false);
        // The GPS override needs both test mode and the BDLocationGPSOnly preference set to true;
        // otherwise the options above stand.
        if (TestControl.getInstance().isTestEnabled()) {
            if (SettingsStore.getBooleanPref("BDLocationGPSOnly", false)) {
                option.setPriority(3);
                option.setOpenGps(true);
            }
        }
        locationClient.setLocOption(option);
    }

    public void locate(LocationResult callback) {
        try {
            locationClient.registerLocationListener(this);
            pendingCallback = callback;
            // A running client gets a fresh request whose return code picks the path; a stopped
            // client is simply started, which produces a fix on its own, and the timeout is armed.
            if (locationClient.isStarted()) {
                switch (locationClient.requestLocation()) {
                    case 0:
                        scheduleTimeout();
                        break;
                    // Code 1 starts the client first and then waits exactly as code 0 does.
                    case 1:
                        locationClient.start();
                        scheduleTimeout();
                        break;
                    // Blocks the calling thread for one second before a single retry; the retry's
                    // return code is not checked, so if it also fails the timeout ends the request
                    // with null.
                    case 6:
                        // 请求被拒时稍等后重试一次
                        Thread.sleep(1000);
                        locationClient.requestLocation();
                        scheduleTimeout();
                        break;
                    // Any other code is recorded and answered with null at once, with no timeout
                    // left pending.
                    default:
                        LocationFeedBackUtil.recordBLOtherError();
                        cancelTimeout();
                        deliverResult(null);
                        break;
                }
            } else {
                locationClient.start();
                scheduleTimeout();
            }
        } catch (Exception e) {
            cancelTimeout();
            deliverResult(null);
        }
    }

    /**
     * Posted on the main looper 10 seconds after scheduleTimeout; it records the timeout and
     * delivers null, so a fix that arrives later finds no callback.
     */
    private Runnable timeoutTask = new Runnable() {
        public void run() {
            LocationFeedBackUtil.recordBLTimeout();
            deliverResult(null);
        }
    };

    public void scheduleTimeout() {
        // Removing first means repeated calls leave only one pending timeout, which is always
        // measured from the most recent call.
        cancelTimeout();
        mainHandler.postDelayed(timeoutTask, 10000);
    }

    public void cancelTimeout() {
        mainHandler.removeCallbacks(timeoutTask);
    }

    public void stopLocating() {
        try {
            if (locationClient != null) {
                // The callback is cleared before unregistering, so a fix that arrives in between
                // delivers nothing; client errors are swallowed and the timeout is cancelled even
                // when the client is null.
                pendingCallback = null;
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
            }
        } catch (Exception e) {
        }
        cancelTimeout();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Cancelled first so the timeout cannot deliver a second null after this fix.
        cancelTimeout();

        // A null fix or no waiting callback is recorded as a null receive; deliverResult then does
        // nothing if no callback is stored.
        if (bdLocation == null || pendingCallback == null) {
            LocationFeedBackUtil.recordBLReceiveNull();
            try {
                deliverResult(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            Result result = new Result();
            result.longitude = bdLocation.getLongitude();
            result.latitude = bdLocation.getLatitude();

            result.province = bdLocation.getProvince();
            result.city = bdLocation.getCity();
            result.district = bdLocation.getDistrict();
            result.addrStr = bdLocation.getAddrStr();
            // district2 is filled with the same district value as district.
            result.district2 = bdLocation.getDistrict();
            // Converts the SDK's in-country flag into a LOCATION_WHERE constant; see
            // mapLocationWhere.
            result.locationWhere = LocManager.mapLocationWhere(bdLocation.getLocationWhere());
            // A fix whose coordinates fail the check is delivered as null, and its location-type
            // description is recorded.
            if (!isValidResult(result)) {
                LocationFeedBackUtil.recordBLInvalidLocation(bdLocation.getLocTypeDescription());
                result = null;
            }
            deliverResult(result);
        } catch (Exception e) {
            LocationFeedBackUtil.recordBLException(e);
            e.printStackTrace();
            try {
                deliverResult(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private boolean isValidResult(Result result) {
        try {
            // Any exception thrown by the coordinate check counts as invalid rather than
            // propagating.
            return result != null && LocationUtil.isValidCoordinate(result.longitude, result.latitude);
        } catch (Exception e) {
            return false;
        }
    }

    private void deliverResult(Result result) {
        // The field is cleared before the callback runs, so a callback that calls locate again
        // keeps its new pending callback instead of having it wiped.
        LocationResult callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onLocationResult(result);
        }
    }
}
