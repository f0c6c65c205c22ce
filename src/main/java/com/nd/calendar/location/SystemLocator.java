/*
 * Looks up a position without waiting for a new fix. locate reads the network provider's last
 * known location and, when there is none, tries the CDMA base station position from the telephony
 * service. Either result becomes a LocationInfo holding only coordinates. locate returns null
 * unless the final value passes the range check. LocationFinder calls it from a worker thread.
 */
package com.nd.calendar.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;

public class SystemLocator {
    public Context context;
    private TelephonyManager telephonyManager = null;
    private LocationManager locationManager = null;
    private String language = "zh_cn";

    public SystemLocator(Context context) {
        this.context = context;
        locationManager = (LocationManager) this.context
                .getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public LocationInfo locate() {
        LocationInfo lastLocation = null;

        try {
            lastLocation = getLastKnown(LocationManager.NETWORK_PROVIDER);
            // instanceof is false only for null, so the CDMA step runs only when no last known
            // network location exists. A present but out-of-range one skips this step and is
            // cleared below.
            if (!isValidLocation(lastLocation)
                    && !(lastLocation instanceof LocationInfo)) {
                try {
                    Log.i("LocManager", "第三种 CDMA基站定位");
                    CdmaCellLocation location = getCdmaLocation();
                    if (location != null) {
                        lastLocation = new LocationInfo();
                        lastLocation.latitude = location
                                .getBaseStationLatitude() / 14400d;
                        lastLocation.longitude = location
                                .getBaseStationLongitude() / 14400d;
                    }
                } catch (Exception e) {

                }

            }

        } catch (Exception e) {
        }

        // This covers both sources and any exception, so callers get either a range-checked
        // position or null.
        if (!isValidLocation(lastLocation)) {
            lastLocation = null;
        }

        return lastLocation;
    }

    /**
     * Returns null when the provider has no stored fix or the lookup throws.
     */
    private LocationInfo getLastKnown(String provider) {
        LocationInfo result = null;

        try {
            Location lastKnownLocation = locationManager
                    .getLastKnownLocation(provider);
            if (lastKnownLocation != null) {
                result = new LocationInfo();
                result.latitude = lastKnownLocation.getLatitude();
                result.longitude = lastKnownLocation.getLongitude();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    private boolean isValidLocation(LocationInfo info) {
        // Uses the same bounds as BaiduLocator's check without the Double.MIN_VALUE tests.
        // Latitude must be strictly between -90 and 90, longitude strictly between -180 and 180,
        // and neither may be exactly 0.
        return (null != info) && (0 != info.latitude) && (0 != info.longitude)
                && (-90 < info.latitude) && (90 > info.latitude)
                && (-180 < info.longitude) && (180 > info.longitude);
    }

    private CdmaCellLocation getCdmaLocation() {
        CdmaCellLocation cdmaLocation = null;

        // Only a CDMA phone is queried; other phone types return null. The cast is inside the try,
        // so a cell location of another kind also ends as null.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            try {
                cdmaLocation = (CdmaCellLocation) telephonyManager
                        .getCellLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cdmaLocation;
    }

    /**
     * This result record is shared by all three classes. System paths fill only latitude and
     * longitude, while BaiduLocator also fills the address fields.
     */
    public static class LocationInfo {
        public double latitude;
        public double longitude;
        public String province;
        public String city;
        public String district;
        public String address;
        public String districtName;
    }
}
