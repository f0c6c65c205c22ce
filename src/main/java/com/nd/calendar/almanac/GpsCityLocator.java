/*
 * Resolves a longitude and latitude to a city through CityLocator and keeps a GPS on/off switch in
 * the "Gps" shared preferences. locateCity asks the locator to write a JSON reply into a buffer,
 * then copies the id and name of its city object into the caller's CityStruct. isGpsEnabled and
 * setGpsEnabled read and write a single boolean key.
 */
package com.nd.calendar.almanac;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.util.Log;

import com.ralrazo.CommData.CityStruct;

import org.json.JSONObject;

import com.nd.calendar.url.CityLocator;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.StringHelp;

public class GpsCityLocator implements CityLocationListener {
    private Context context = null;
    private LocationManager locationManager = null;
    private CityLocator locator = null;

    public GpsCityLocator(Context ctx) {
        this.context = CalendarUtils.getAppContext(ctx);
        locator = new CityLocator(context);
    }

    @Override
    public boolean locateCity(double lonti, double lati, JSONObject localData, CityStruct city) {
        boolean bRet = false;
        // A null city skips the lookup entirely and returns false.
        if (city != null) {
            StringBuffer sb = new StringBuffer("");
            if (locator.locate(lonti, lati, localData, sb, null)) {
                // A reply such as {"city":{"id":"101","name":"X"}} sets code 101 and name X; any
                // parse failure is caught and leaves false, though setCode may already have run if
                // only the name is missing.
                try {
                    Log.d("gps", sb.toString());
                    JSONObject json = StringHelp.parseJsonObject(sb.toString());
                    JSONObject cityObj = json.getJSONObject("city");
                    city.setCode(cityObj.getString("id"));
                    city.setName(cityObj.getString("name"));
                    bRet = true;
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
        return bRet;
    }

    @Override
    public boolean isGpsEnabled() {
        SharedPreferences prefs = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
        // Defaults to true when the key was never written.
        return prefs.getBoolean("gps", true);
    }

    @Override
    public void setGpsEnabled(boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
        // commit writes synchronously, so the new value is on disk before the method returns.
        prefs.edit().putBoolean("gps", enabled).commit();
    }
}
