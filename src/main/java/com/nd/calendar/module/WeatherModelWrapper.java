/*
 * Forwards a weather code and notification flag to WeatherModule's static lookup.
 */
package com.nd.calendar.module;

public class WeatherModelWrapper implements IWeatherModule {
    @Override
    public int getWeatherLayout(int code, boolean notification) {
        return WeatherModule.getIconIdByCode(code, notification);
    }    
}
