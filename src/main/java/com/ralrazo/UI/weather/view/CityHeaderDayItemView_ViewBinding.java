package com.ralrazo.UI.weather.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrazo.UI.R;

/**
 * Fills the weekView and dayView fields by id. A missing view or a view of the wrong type fails in
 * findRequiredViewAsType.
 */
public class CityHeaderDayItemView_ViewBinding<T extends CityHeaderDayItemView> implements Unbinder {
	private final InnerUnbinder<T> unbinder;

	/**
	 * Called by ButterKnife.bind, which looks this class up by the target's name + "_ViewBinding".
	 */
	public CityHeaderDayItemView_ViewBinding(T target, View source) {
		unbinder = new InnerUnbinder<T>(target, source);
	}

	@Override
	public void unbind() {
		unbinder.unbind();
	}

    protected static class InnerUnbinder<T extends CityHeaderDayItemView>
            implements Unbinder {

        protected T target;

        protected InnerUnbinder(T target, View source) {
            this.target = target;

            target.weekView = Utils.findRequiredViewAsType(source,R.id.tv_week,"field 'weekView'",TextView.class);
            target.dayView = Utils.findRequiredViewAsType(source,R.id.tv_day,"field 'dayView'",TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding works once. A second call throws, and afterwards the target's view fields
            // are null.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.weekView = null;
            target.dayView = null;

            this.target = null;
        }
    }
}
