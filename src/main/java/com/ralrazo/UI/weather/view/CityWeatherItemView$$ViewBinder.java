/*
 * Binds CityWeatherItemView's weather icon and its low and high temperature text fields, looking
 * each up in the source by id through ButterKnife's Finder. The unbinder keeps the target until
 * unbind, then sets all three fields back to null so the view no longer holds them. A second
 * unbind finds the target already cleared and throws.
 */
package com.ralrazo.UI.weather.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralrazo.UI.R;

public class CityWeatherItemView$$ViewBinder<T extends CityWeatherItemView>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CityWeatherItemView>
            implements Unbinder {

        protected T target;

        /**
         * All three lookups are required, so binding fails if any id is absent or its view has the
         * wrong type.
         */
        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.weatherIconView = finder.findRequiredViewAsType(source,R.id.iv_weather,"field 'weatherIconView'",ImageView.class);
            target.lowTemperatureView = finder.findRequiredViewAsType(source,R.id.tv_low_temperature,"field 'lowTemperatureView'",TextView.class);
            target.hightTemperatureView = finder.findRequiredViewAsType(source,R.id.tv_high_temperature,"field 'hightTemperatureView'",TextView.class);
        }

        @Override
        public void unbind() {
            // Reads the stored target once; after the first unbind it is null, which triggers the
            // exception below.
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.weatherIconView = null;
            target.lowTemperatureView = null;
            target.hightTemperatureView = null;

            this.target = null;
        }
    }
}
