package com.ralrazo.qatool.bean;

/**
 * A preset test location, written as JSON to the location.txt file that the location code reads
 * instead of the device's position (fields city, latitude, longitude).
 */
public class QALocationBean {
    private String city;
    private double latitude;
    private double longitude;

    /** From one "city,latitude,longitude" entry of the preset list. */
    public QALocationBean(String city, String latitude, String longitude) {
        this.city = city.trim();
        this.latitude = Double.parseDouble(latitude.trim());
        this.longitude = Double.parseDouble(longitude.trim());
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
