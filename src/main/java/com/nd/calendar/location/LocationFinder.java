/*
 * Finds the device position, trying Baidu location first and falling back to the platform location
 * service. locate checks the coarse location permission, then locateWithBaidu asks BaiduLocator up
 * to twice. If both answers are null, message 1 on the handler runs requestSystemLocation. That
 * method listens to the GPS and network providers with a 20 second timeout, or, when neither
 * provider is enabled, runs SystemLocator on a worker thread. System results come back as message
 * 0 and reach the caller through a weak reference. stop stops the Baidu client, timer and
 * listeners; release leaves the Baidu client running with its callback cleared.
 */
package com.nd.calendar.location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.calendar.location.SystemLocator.LocationInfo;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationFinder {
    /**
     * Both flags are set in requestSystemLocation and read again by the timeout task to decide
     * which providers' last known positions to read.
     */
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    private Context context;
    private Timer timer;
    private LocationManager locationManager;
    private BaiduLocator locator = null;
    /**
     * The handler paths read this reference, so the caller must hold its own strong reference to
     * the callback for fallback results to arrive.
     */
    private WeakReference<LocationCallback> callbackRef;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction needs a thread with a Looper. Timer, listener and worker-thread results are all
     * posted back onto that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what) {
            case 0:
                // Message 0 carries one of three things: a LocationInfo from SystemLocator, a
                // platform Location from a listener or the timeout task, or null. A Location is
                // reduced to its coordinates, so province, city and address stay null.
                LocationInfo info = null;

                if(null != msg.obj) {
                    if(msg.obj instanceof LocationInfo) {
                        info = (LocationInfo)msg.obj;
                    } else if(msg.obj instanceof Location) {
                        Location l = (Location)msg.obj;
                        info = new LocationInfo();
                        info.longitude = l.getLongitude();
                        info.latitude = l.getLatitude();
                    }
                }

                deliverLocation(info);
                break;

            case 1:
                // Message 1 is the fallback after Baidu fails. The callback passed here is used
                // only on the exception path of requestSystemLocation.
                requestSystemLocation(context, callbackRef.get());
                break;
            }
        }
    };

    public LocationFinder(Context context) {
        this.context = com.nd.calendar.util.CalendarUtils.getAppContext(context);

        try {
            // If construction throws, locator stays null. locateWithBaidu then gets a
            // NullPointerException inside its try and goes straight to the system fallback through
            // message 1.
            locator = new BaiduLocator(com.nd.calendar.util.CalendarUtils.getAppContext(this.context));
        } catch(Exception e) {
        }
    }

    /**
     * The weak reference is read at delivery time; if the callback has been collected, the result
     * is dropped.
     */
    private void deliverLocation(LocationInfo info) {
        LocationCallback callback = callbackRef.get();
        if(null != callback) {
            callback.onLocated(info);
        }
    }

    @SuppressWarnings("deprecation")
    private void requestSystemLocation(final Context context,
            LocationCallback callback) {
        try {

            // The manager is fetched once and kept, because stop, release and the listeners remove
            // updates through this same field.
            if (locationManager == null) {
                locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
            }

            {
                // Each provider check has its own try, so one failing check leaves the other
                // result intact. A failed check keeps the flag's previous value, which is false on
                // the first call.
                try {
                    gpsEnabled = locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception e) {
                }
                try {
                    networkEnabled = locationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception e) {
                }
            }

            if (gpsEnabled || networkEnabled) {
                if (gpsEnabled) {
                    // A zero minimum time and zero minimum distance ask for updates as often as
                    // possible. The first fix from either listener ends both listeners.
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                }

                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 0, 0,
                            networkListener);
                }

                // If no listener fires within 20000 ms, LocationTimeoutTask falls back to last
                // known positions. Each call creates a new Timer and overwrites the field.
                timer = new Timer();
                timer.schedule(new LocationTimeoutTask(), 20000);
            } else {
                // With neither provider enabled, SystemLocator.locate runs off the calling thread,
                // and its result, possibly null, comes back as message 0.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemLocator locator = new SystemLocator(context);
                        LocationInfo info = locator.locate();
                        handler.sendMessage(handler.obtainMessage(0, info));
                    }
                }).start();
            }
        } catch (Exception e) {
            // The exception path answers through the callback passed in, not through callbackRef.
            if (null != callback) {
                callback.onLocated(null);
            }
            e.printStackTrace();
        }
    }

    private boolean locateWithBaidu(final Context context,
            final LocationCallback callback) {
        // Returns false only for a null callback. True means a request was started, not that a
        // position was found.
        boolean ret = true;

        do {
            if(null == callback) {
                ret = false;
                break;
            }

            // The callback is stored before any request so that the handler's fallback paths can
            // find it later.
            callbackRef = new WeakReference<LocationCallback>(callback);

            try {
                locator.requestLocation(new LocationCallback() {

                    @Override
                    public void onLocated(LocationInfo info) {
                        // A null first answer triggers one more Baidu request. BaiduLocator
                        // replaces its stored callback with this inner one, so the second answer
                        // lands here.
                        if(null == info) {
                            locator.requestLocation(new LocationCallback() {
                                @Override
                                public void onLocated(LocationInfo info) {
                                    if(null != info) {
                                        // Success on the second attempt goes through the weak
                                        // reference and then stops the client. A second null hands
                                        // over to system location through message 1.
                                        deliverLocation(info);
                                        locator.stop();
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            });
                        } else {
                            // Success on the first attempt stops the Baidu client before
                            // reporting, and uses the strong callback captured by this method.
                            locator.stop();
                            callback.onLocated(info);
                        }
                    }
                });
            } catch(Exception e) {
                handler.sendEmptyMessage(1);
            }
        } while(false);

        return ret;
    }

    public boolean locate(final Context context, final LocationCallback callback) {
        boolean ret = false;

        do {
            if(null == callback) break;

            // On Android 6.0 and later without coarse location permission, a runtime request
            // starts. It does not block, so locateWithBaidu below runs at once; if the user then
            // grants the permission, onGranted starts another Baidu attempt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !AndPermission.hasPermissions(this.context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                AndPermission.with(this.context).runtime().permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                locateWithBaidu(context, callback);
                            }
                        })
                        .rationale(new Rationale<List<String>>() {
                            @Override
                            public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                                // The positive button continues the permission request through
                                // executor.execute, and the negative button cancels it.
                                new AlertDialog.Builder(context)
                                        .setTitle("权限提醒")
                                        .setMessage("黄历天气需要定位权限，以便获取当地的天气信息")
                                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                executor.execute();
                                            }
                                        })
                                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                executor.cancel();
                                            }
                                        })
                                        .show();
                            }
                        }).start();
            }

            ret = locateWithBaidu(context, callback);
        } while(false);

        return ret;
    }

    public void stop() {
        try {
            // A SystemLocator worker thread that is already running is not interrupted and can
            // still post message 0 after this.
            if(null != locator) locator.stop();
            if (null != timer) timer.cancel();
            if (null != locationManager) {
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
            }
        } catch(Exception e) {
        }
    }

    public void release() {
        try {
            // Only the Baidu callback is cleared here, so later Baidu fixes are ignored while the
            // client itself keeps running.
            if(null != locator) locator.clearCallback();
            if (null != timer) timer.cancel();
            if (null != locationManager) {
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
            }
        } catch(Exception e) {
        }
    }

    /**
     * Every outcome, success or failure, comes through onLocated; null means no usable position.
     */
    public static abstract class LocationCallback {
        public abstract void onLocated(LocationInfo location);
    }

    LocationListener gpsListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // The first fix cancels the timeout and unregisters both listeners, so later fixes
            // from either provider are no longer received.
            timer.cancel();
            handler.sendMessage(handler.obtainMessage(0, location));
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
        }
    };

    LocationListener networkListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // Whichever provider reports first wins and removes the other provider's listener.
            timer.cancel();
            handler.sendMessage(handler.obtainMessage(0, location));
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }
    };

    class LocationTimeoutTask extends TimerTask {
        @Override
        public void run() {
            try {
                // This runs on the Timer's own thread, so results are posted through the handler
                // instead of being delivered directly. Listening ends before the fallback result
                // is sent.
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);

                Location gps = null;
                Location network = null;

                // Only providers found enabled in requestSystemLocation are read.
                if (gpsEnabled) {
                    gps = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }

                if (networkEnabled) {
                    network = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                if ((gps != null) && (network != null)) {
                    // getTime is the fix time in milliseconds, so the newer fix wins. For example,
                    // GPS at 1000 and network at 2500 sends network, and equal times also send
                    // network.
                    if (gps.getTime() > network.getTime()) {
                        handler.sendMessage(handler.obtainMessage(0, gps));
                    } else {
                        handler.sendMessage(handler.obtainMessage(0, network));
                    }

                    return;
                } else if (gps != null) {
                    handler.sendMessage(handler.obtainMessage(0, gps));
                    return;
                } else if (network != null) {
                    handler.sendMessage(handler.obtainMessage(0, network));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This is reached when neither provider has a last known position or an exception
            // occurred, and the caller then gets null.
            handler.sendMessage(handler.obtainMessage(0, null));
        }
    }
}
