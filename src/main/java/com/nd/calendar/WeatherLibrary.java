/*
 * Configures the library through a fluent builder and keeps the chosen weather module in a static
 * field. Setters store values and return the builder for chaining. build() copies the app id into
 * SystemVal, publishes the module, and gives one data key to both CalendarDatas and
 * CalendarProvider as their authority. Unset fields are written as null, and getWeatherModule()
 * returns null before build() runs.
 */
package com.nd.calendar;

import com.nd.calendar.common.SystemVal;
import com.nd.calendar.module.IWeatherModule;
import com.nd.calendar.provider.CalendarDatas;
import com.nd.calendar.provider.CalendarProvider;

public class WeatherLibrary {

    private static IWeatherModule weatherModule;

    public static IWeatherModule getWeatherModule() {
        return weatherModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String dataKey;
        private String appId;
        private IWeatherModule weatherModule;

        public Builder setWeatherModule(IWeatherModule weatherModule) {
            this.weatherModule = weatherModule;
            return this;
        }

        public Builder setDataKey(String key) {
            this.dataKey = key;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public void build() {
            SystemVal.appId = appId;
            WeatherLibrary.weatherModule = weatherModule;
            CalendarDatas.setAuthority(dataKey);
            CalendarProvider.setAuthority(dataKey);
        }
    }
}
