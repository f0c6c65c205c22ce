/*
 * Holds one cached city lookup: the province and city names found for a coordinate pair and the
 * time the entry was made, kept in a list that CityLocationManager serializes with Gson.
 */
package com.ralrazo.Control;

public class CityLocationCacheBean
{
    private String cityName;
    private String provinceName;
    private double latitude;
    private double longitude;
    /**创建的时间*/
    private long timestamp;

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public String getProvinceName()
    {
        return provinceName;
    }

    public void setProvinceName(String provinceName)
    {
        this.provinceName = provinceName;
    }

    public String getCityName()
    {
        return cityName;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
