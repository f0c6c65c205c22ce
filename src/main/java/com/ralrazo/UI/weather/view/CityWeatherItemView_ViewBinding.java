package com.ralrazo.UI.weather.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrazo.UI.R;

/**
 * Fills the icon and both temperature fields by id. A missing view or a view of the wrong type
 * fails in findRequiredViewAsType.
 */
public class CityWeatherItemView_ViewBinding<T extends CityWeatherItemView> implements Unbinder {
	private final InnerUnbinder<T> unbinder;

	/**
	 * Called by ButterKnife.bind, which looks this class up by the target's name + "_ViewBinding".
	 */
	public CityWeatherItemView_ViewBinding(T target, View source) {
		unbinder = new InnerUnbinder<T>(target, source);
	}

	@Override
	public void unbind() {
		unbinder.unbind();
	}

    protected static class InnerUnbinder<T extends CityWeatherItemView>
            implements Unbinder {

        protected T target;

        protected InnerUnbinder(T target, View source) {
            this.target = target;

            target.weatherIconView = Utils.findRequiredViewAsType(source,R.id.iv_weather,"field 'weatherIconView'",ImageView.class);
            target.lowTemperatureView = Utils.findRequiredViewAsType(source,R.id.tv_low_temperature,"field 'lowTemperatureView'",TextView.class);
            target.hightTemperatureView = Utils.findRequiredViewAsType(source,R.id.tv_high_temperature,"field 'hightTemperatureView'",TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding works only once. A second call throws instead of clearing again.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            // Clearing the fields drops the view references held by the target.
            target.weatherIconView = null;
            target.lowTemperatureView = null;
            target.hightTemperatureView = null;

            this.target = null;
        }
    }
}
