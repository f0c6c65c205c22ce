// Stand-in for the Baidu location SDK's LocationClient: takes the fix from the platform LocationManager (last known
// location of the providers the option allows), its address from the platform Geocoder, and hands it to the
// registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts the client, which then reports a first fix. */
    public void start() {
        started = true;
        locateAsync();
    }

    public void stop() {
        started = false;
    }

    /** Asks for a new fix: 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        locateAsync();
        return 0;
    }

    private void locateAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        List<BDLocationListener> targets;
                        synchronized (LocationClient.this) {
                            targets = new ArrayList<>(listeners);
                        }
                        for (BDLocationListener listener : targets) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }, "LocationClient").start();
    }

    /**
     * Unlike the SDK, this never reads the location mode. In Device_Sensors mode the network
     * provider is still asked, and in Battery_Saving mode GPS is still asked when setOpenGps(true)
     * was called. The SDK uses only GPS or only the network in those two modes.
     */
    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.priority == 3) {
            providers.add(LocationManager.GPS_PROVIDER);
            return providers;
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    /**
     * Only the platform's last known locations are read and no new fix is requested, so the result
     * can be old or missing. The SDK determines a current fix itself.
     */
    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : providers()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            result.locTypeDescription = "no location permission: " + e.getMessage();
            return result;
        }
        if (best == null) {
            result.locTypeDescription = "no location fix from the platform";
            return result;
        }
        double lat = best.getLatitude();
        double lon = best.getLongitude();
        result.locationWhere = inChina(lat, lon) ? 1 : 0;
        // Any coordinate type other than gcj02, including bd09ll, leaves the coordinates in
        // WGS-84, whereas the SDK returns Baidu BD-09 coordinates for bd09ll.
        if ("gcj02".equalsIgnoreCase(option.coorType) && result.locationWhere == 1) {
            double[] shifted = Gcj02.fromWgs84(lat, lon);
            lat = shifted[0];
            lon = shifted[1];
        }
        result.latitude = lat;
        result.longitude = lon;
        result.locTypeDescription = "fix from " + best.getProvider();
        // The address is filled whenever the Geocoder finds one, whatever setAddrType asked,
        // whereas the SDK fills address fields only when the option asks for them.
        fillAddress(result, best.getLatitude(), best.getLongitude());
        return result;
    }

    private void fillAddress(BDLocation result, double lat, double lon) {
        try {
            if (!Geocoder.isPresent()) {
                return;
            }
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lon, 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            result.province = address.getAdminArea();
            result.city = address.getLocality();
            result.district = address.getSubLocality();
            result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            if (address.getCountryCode() != null) {
                result.locationWhere = "CN".equalsIgnoreCase(address.getCountryCode()) ? 1 : 0;
            }
        } catch (Exception e) {
            // no address: the fix keeps its coordinates only
        }
    }

    /** A rough box around China; outside it coordinates are not shifted. */
    static boolean inChina(double lat, double lon) {
        return lon > 73.66 && lon < 135.05 && lat > 3.86 && lat < 53.55;
    }

    /** The published WGS-84 to GCJ-02 shift. */
    static final class Gcj02 {
        private static final double A = 6378245.0;
        private static final double EE = 0.00669342162296594323;

        static double[] fromWgs84(double lat, double lon) {
            double dLat = transformLat(lon - 105.0, lat - 35.0);
            double dLon = transformLon(lon - 105.0, lat - 35.0);
            double radLat = lat / 180.0 * Math.PI;
            double magic = Math.sin(radLat);
            magic = 1 - EE * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
            dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
            return new double[]{lat + dLat, lon + dLon};
        }

        private static double transformLat(double x, double y) {
            double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
            ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
            ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
            ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
            return ret;
        }

        private static double transformLon(double x, double y) {
            double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
            ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
            ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
            ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
            return ret;
        }
    }
}
