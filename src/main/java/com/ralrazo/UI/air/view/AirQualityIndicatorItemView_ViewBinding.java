package com.ralrazo.UI.air.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrazo.UI.R;

public class AirQualityIndicatorItemView_ViewBinding<T extends AirQualityIndicatorItemView> implements Unbinder {
	private final InnerUnbinder<T> unbinder;

	/**
	 * Called by ButterKnife.bind, which looks this class up by the target's name + "_ViewBinding".
	 */
	public AirQualityIndicatorItemView_ViewBinding(T target, View source) {
		unbinder = new InnerUnbinder<T>(target, source);
	}

	@Override
	public void unbind() {
		unbinder.unbind();
	}

    protected static class InnerUnbinder<T extends AirQualityIndicatorItemView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, View source) {
            this.target = target;

            target.valueView = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'valueView'", TextView.class);
            target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleView'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.valueView = null;
            target.titleView = null;
            this.target = null;
        }
    }
}
