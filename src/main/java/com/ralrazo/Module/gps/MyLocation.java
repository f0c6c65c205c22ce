/*
 * Gets one location for a caller, trying the Baidu provider first and falling back to the platform
 * LocationManager. Without location permission, requestLocation makes a single provider attempt,
 * and only if the network is up and the provider has not failed before. With permission,
 * startBaiduLocation tries the provider twice, then posts message 1 so that startSystemLocation
 * listens to GPS and network for up to 20 seconds. Platform results from the listeners, the
 * GetLastLocation timer or the LocManager fallback arrive at handler as message 0. There they
 * become a Result for deliver.
 */
package com.ralrazo.Module.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralrazo.ComFun.ContextUtil;
import com.ralrazo.Module.gps.LocManager.Result;
import com.ralrazo.utils.LocationFeedBackUtil;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.util.LocationUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {

    /**
     * Callback type shared by callers and BDLocationProvider; it receives null whenever an attempt
     * fails.
     */
    public abstract static class LocationResult {
        public abstract void onLocationResult(Result result);
    }

    private Context appContext;
    /**
     * Set by startSystemLocation and read by GetLastLocation to decide which providers' stored
     * positions to query.
     */
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    LocationManager locationManager;
    /**
     * The caller waiting for a result; deliver invokes it and clears it, cancel clears it without
     * invoking it.
     */
    private LocationResult callback;
    private Timer timer;
    private BDLocationProvider baiduProvider = null;

    /**
     * Set false after a failed attempt in the no-permission path; since that path then skips the
     * provider, later no-permission requests on this instance return null directly.
     */
    private boolean baiduAvailable = true;

    public MyLocation(Context context) {
        this.appContext = ContextUtil.getAppContext(context);
        try {
            // If construction throws, baiduProvider stays null, and later locate calls throw
            // inside their try blocks: the permission path falls back to system location and the
            // no-permission path delivers null.
            baiduProvider = new BDLocationProvider(appContext);
        } catch (Exception e) {
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object. Message
     * 0 carries a Result, a Location or null, and message 1 starts platform location.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Result result = null;
                    // A Location keeps only its coordinates; null or any other object type is
                    // delivered as null.
                    if (msg.obj != null) {
                        if (msg.obj instanceof Result)
                            result = (Result) msg.obj;
                        else if (msg.obj instanceof Location) {
                            Location location = (Location) msg.obj;
                            result = new Result();
                            result.longitude = location.getLongitude();
                            result.latitude = location.getLatitude();
                        }
                    }
                    deliver(result);
                    break;
                case 1:
                    startSystemLocation(appContext, callback);
                    break;
            }
        }
    };

    private void deliver(Result result) {
        // Only the first result after a request reaches the caller; later messages find callback
        // null and are dropped.
        if (callback != null) {
            callback.onLocationResult(result);
            callback = null;
        }
    }

    private void startSystemLocation(final Context context, LocationResult result) {

        try {
            if (locationManager == null)
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                // Each provider check has its own try, so one failure leaves that flag as it was
                // and the other is still checked.
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }
            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
            }
            if (gpsEnabled || networkEnabled) {
                if (gpsEnabled) {
                    // Zero minimum time and distance ask for the first available update; whichever
                    // listener fires first removes both.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                }
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                }

                timer = new Timer();
                // If neither listener fires within 20000 ms, GetLastLocation sends the best stored
                // position or null instead.
                timer.schedule(new GetLastLocation(), 20000);
            } else {
                // With neither provider enabled, LocManager's stored-position fallback runs on a
                // worker thread and posts its result, possibly null, as message 0.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Result result = new LocManager(context).getBestLocation();
                        handler.sendMessage(handler.obtainMessage(0, result));
                    }
                }).start();
                LocationFeedBackUtil.recordALUnavailable();
            }
        } catch (Exception e) {
            // This failure path calls the passed callback directly rather than deliver, so the
            // callback field is not cleared here.
            if (result != null)
                result.onLocationResult(null);
            e.printStackTrace();
            LocationFeedBackUtil.recordALException(e);
        }
    }

    /**
     * Returns false only for a null ret. On first success the provider is stopped and ret is
     * called directly; a failure triggers a second attempt, whose success goes through deliver and
     * whose failure posts message 1, falling back to system location with the callback stored
     * here.
     */
    private boolean startBaiduLocation(Context context, final LocationResult ret) {
        boolean started = true;

        if (ret == null) {
            started = false;
        } else {
            callback = ret;
            try {
                baiduProvider.locate(new LocationResult() {
                    @Override
                    public void onLocationResult(Result result) {
                        if (result != null) {
                            baiduProvider.stopLocating();
                            ret.onLocationResult(result);
                        } else {
                            // 百度定位失败后再试一次，仍失败则改用系统定位
                            baiduProvider.locate(new LocationResult() {

                                @Override
                                public void onLocationResult(Result locResult) {
                                    if (locResult != null) {
                                        deliver(locResult);
                                        baiduProvider.stopLocating();
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
            }
        }

        return started;
    }

    public boolean requestLocation(Context context, LocationResult result) {
        boolean started = false;
        if (result != null) {
            // Without permission the platform path is never used: the provider is the only source,
            // otherwise the result is null at once.
            if (!LocationUtil.hasLocationPermission(appContext)) {
                if (TelephoneUtil.isNetworkConnected(context) && baiduAvailable) {
                    try {
                        callback = result;
                        baiduProvider.locate(new LocationResult() {

                            @Override
                            public void onLocationResult(Result locResult) {
                                if (locResult != null) {
                                    deliver(locResult);
                                    baiduProvider.stopLocating();
                                    baiduAvailable = true;
                                } else {
                                    baiduAvailable = false;
                                    deliver(null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        deliver(null);
                    }
                    // Reported as started even if locate threw, because deliver has already
                    // answered with null in that case.
                    started = true;
                } else {
                    LocationFeedBackUtil.recordNoPermissionNull();
                    result.onLocationResult(null);
                }
            } else {
                started = startBaiduLocation(context, result);
            }
        }
        return started;
    }

    /**
     * Stops the provider, the timer and both listeners, ignoring errors; clearing callback last
     * means any message 0 still queued delivers nothing.
     */
    public void cancel() {
        try {
            if (baiduProvider != null) {
                baiduProvider.stopLocating();
            }
            if (timer != null) {
                timer.cancel();
            }
            if (locationManager != null) {
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
            }
        } catch (Exception e) {
        }

        callback = null;
    }

    /**
     * A fix with invalid coordinates is sent as null. The timer is cancelled and both listeners
     * are removed, so only this first fix is reported.
     */
    LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                LocationFeedBackUtil.recordGPSNullResult();
            }
            if (location != null
                    && !LocationUtil.isValidCoordinate(location.getLongitude(), location.getLatitude())) {
                location = null;
                LocationFeedBackUtil.recordGPSInvalidResult();
            }
            timer.cancel();
            handler.sendMessage(handler.obtainMessage(0, location));
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Mirrors gpsListener for the network provider, likewise removing both listeners after the
     * first fix.
     */
    LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                LocationFeedBackUtil.recordNetworkNullResult();
            }
            if (location != null
                    && !LocationUtil.isValidCoordinate(location.getLongitude(), location.getLatitude())) {
                location = null;
                LocationFeedBackUtil.recordNetworkInvalidResult();
            }
            timer.cancel();
            handler.sendMessage(handler.obtainMessage(0, location));
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Runs on the Timer's own thread and posts through handler, so the result reaches the caller
     * on the handler's thread.
     */
    class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            try {
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);

                Location net_loc = null, gps_loc = null;
                if (gpsEnabled)
                    gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (networkEnabled)
                    net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (gps_loc != null
                        && !LocationUtil.isValidCoordinate(gps_loc.getLongitude(), gps_loc.getLatitude())) {
                    LocationFeedBackUtil.recordGPSInvalidResult();
                    gps_loc = null;
                }
                if (net_loc != null
                        && !LocationUtil.isValidCoordinate(net_loc.getLongitude(), net_loc.getLatitude())) {
                    LocationFeedBackUtil.recordNetworkInvalidResult();
                    net_loc = null;
                }

                if (gps_loc != null && net_loc != null) {
                    // When both are valid the newer fix wins: GPS at time 1000 against network at
                    // 2000 sends the network fix, and a tie also goes to network.
                    if (gps_loc.getTime() > net_loc.getTime())
                        handler.sendMessage(handler.obtainMessage(0, gps_loc));
                    else
                        handler.sendMessage(handler.obtainMessage(0, net_loc));
                    return;
                }
                if (gps_loc != null) {
                    handler.sendMessage(handler.obtainMessage(0, gps_loc));
                    return;
                }
                if (net_loc != null) {
                    handler.sendMessage(handler.obtainMessage(0, net_loc));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LocationFeedBackUtil.recordALReceiveException(e);
            }
            // Reached when no stored position is valid or an exception occurred; posting null
            // still gives the caller an answer.
            LocationFeedBackUtil.recordTimerNullResult();
            handler.sendMessage(handler.obtainMessage(0, (Location) null));
        }
    }
}
