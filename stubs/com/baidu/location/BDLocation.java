// Stand-in for the Baidu location SDK's BDLocation: one fix with its address fields.
package com.baidu.location;

public class BDLocation {
    /**
     * This stays 0.0 when no fix is found, whereas the SDK puts 4.9E-324 in both coordinates for a
     * failed fix.
     */
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String addrStr;
    /** 1: inside China, 0: outside. */
    int locationWhere = 1;
    String locTypeDescription = "";

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public int getLocationWhere() {
        return locationWhere;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }
}
