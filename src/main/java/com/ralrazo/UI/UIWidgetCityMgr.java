/*
 * Keeps the widget's city in step with this city settings screen: after the inherited select or
 * add handling runs, the chosen city's id goes to WidgetUtil.setWidgetCity.
 */
package com.ralrazo.UI;

import android.util.Log;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Widget.WidgetUtil;

public class UIWidgetCityMgr extends UIWeatherSetAty {

    @Override
    protected void onCitySelected(int position) {
        super.onCitySelected(position);
        // Failures looking up the selected item are printed and swallowed, so the inherited
        // selection still stands.
        try {
            updateWidgetCity(cityItems.get(position).getCityInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCityAdded(CityInfo info) {
        super.onCityAdded(info);
        updateWidgetCity(info);
    }

    void updateWidgetCity(CityInfo cityInfo) {
        if (cityInfo != null) {
            int cityid = cityInfo.getId();
            Log.d("CityMgr", "id = " + cityid);
            if (-1 != cityid) {
                WidgetUtil.setWidgetCity(getApplicationContext(),
                        cityid);

            }
        }
    }

}
