/*
 * Wraps the Baidu location client so that each request ends in a LocationCallback call with either
 * a usable fix or null. The constructor sets the client options once. requestLocation registers
 * this object as the listener, stores the callback, and either asks a started client again or
 * starts it. onReceiveLocation copies the fix into a LocationInfo and passes it on only if its
 * coordinates pass the range check.
 */
package com.nd.calendar.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nd.calendar.R;
import com.nd.calendar.location.LocationFinder.LocationCallback;
import com.nd.calendar.location.SystemLocator.LocationInfo;

public class BaiduLocator implements BDLocationListener {

    private LocationClient client;
    /**
     * Only the latest callback is kept, because each requestLocation call replaces it, so an
     * earlier caller whose answer has not yet arrived gets nothing.
     */
    private LocationCallback callback = null;

    public BaiduLocator(Context context) {

        client = new LocationClient(context);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setCoorType("gcj02");
        option.setProdName(context.getString(R.string.app_name));
        option.setAddrType("all");
        option.setPriority(2);
        option.disableCache(true);
        // When an option is set twice, as setOpenGps is, the client receives the last value set
        // before setLocOption.
        option.setOpenGps(false);

        client.setLocOption(option);
    }

    /**
     * 请求定位
     * @param callback
     */

    public void requestLocation(LocationCallback callback) {
        try {
            client.registerLocationListener(this);
            this.callback = callback;
            if(client.isStarted()) {
                int ret = client.requestLocation();
                switch(ret) {
                // For return code 6 the calling thread blocks for one second and the request is
                // repeated once. Only a nonzero second result is reported as null here; a zero
                // result waits for onReceiveLocation.
                case 6:
                    // retry once after a short pause
                    Thread.sleep(1000);
                    ret = client.requestLocation();
                    if(0 != ret && null != callback) callback.onLocated(null);
                    break;

                case 0:
                    break;

                // For 1 the client is started again instead of reporting failure. Any other
                // unlisted code reports null at once.
                case 1:
                    client.start();
                    break;

                default:
                    if(null != callback) callback.onLocated(null);
                    break;
                }
            } else {
                client.start();
            }
        } catch(Exception e) {
            // Any exception, including an interrupted sleep, ends the request with a null result.
            if(null != callback) callback.onLocated(null);
        }
    }

    /**
     * 停止定位，不再接收定位的消息
     */

    public void stop() {
        try {
            if(null != client) {
                // The callback is cleared first so that a fix arriving while the client stops is
                // not delivered.
                callback = null;
                client.unRegisterLocationListener(this);
                client.stop();
            }
        } catch(Exception e) {
        }
    }

    /**
     * Unlike stop, the client keeps running and stays registered; only delivery to the caller
     * ends.
     */
    public void clearCallback() {
        callback = null;
    }

    /* (non-Javadoc)
     * @see com.baidu.location.BDLocationListener#onReceiveLocation(com.baidu.location.BDLocation)
     */

    @Override
    public void onReceiveLocation(BDLocation location) {

        do {
            if(null == location) break;
            if(null == callback) break;

            try {
                LocationInfo info = new LocationInfo();
                info.longitude = location.getLongitude();
                info.latitude = location.getLatitude();
                info.province = location.getProvince();
                info.city = location.getCity();
                info.district = location.getDistrict();
                info.address = location.getAddrStr();
                // The district value is copied into both district and districtName.
                info.districtName = location.getDistrict();
                // An out-of-range fix falls out of the loop and is reported as null, the same as a
                // missing location or a conversion failure.
                if(isValidLocation(info)) {
                    callback.onLocated(info);
                    return;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } while(false);

        try {
            if(null != callback) callback.onLocated(null);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isValidLocation(SystemLocator.LocationInfo info) {
        boolean ret = false;
        if(null != info) {
            try {
                // Bounds are strict and exact zeros are rejected. For example, latitude 39.9 with
                // longitude 116.4 passes, while latitude 90.0 or 0.0 fails. Double.MIN_VALUE is
                // the smallest positive double, so those two tests drop only that exact value.
                ret = (0 != info.latitude)
                        && (0 != info.longitude)
                        && (-90 < info.latitude)
                        && (90 > info.latitude)
                        && (-180 < info.longitude)
                        && (180 > info.longitude)
                        && (Double.MIN_VALUE != info.latitude)
                        && (Double.MIN_VALUE != info.longitude);
            } catch(Exception e) {
            }
        }

        return ret;
    }

}
