/*
 * Lets calendar views reach the weather, ICoustoModule and fortune modules from their host, and
 * ask whether a view is shown on a given display.
 */
package com.ralrazo.Control;

import android.view.Display;
import android.view.View;

import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.module.ICoustoModule;
import com.nd.calendar.module.WeatherModule;

public interface ICalendarContext
{
    public WeatherModule getWeatherModule();

    public ICoustoModule getCoustoModule();

    public FortuneModule getFortuneModule();

    public boolean isDisplayed(View v, Display display);
    
}
