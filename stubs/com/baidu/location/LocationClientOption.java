// Stand-in for the Baidu location SDK's LocationClientOption: which providers a LocationClient asks and how it
// reports coordinates.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    String coorType = "gcj02";
    /** 2: network first, 3: GPS only. */
    int priority = 2;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setProdName(String name) {
    }

    public void setAddrType(String type) {
    }

    public void setPriority(int value) {
        priority = value;
    }

    public void disableCache(boolean disable) {
    }
}
