/*
 * Binds an AirQualityIndicatorItemView's valueView and titleView to the views with ids tv_value
 * and tv_title, and clears them again on unbind. bind hands the work to InnerUnbinder, whose
 * constructor does both lookups at once.
 */
package com.ralrazo.UI.air.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralrazo.UI.R;

public class AirQualityIndicatorItemView$$ViewBinder<T extends AirQualityIndicatorItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<T>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends AirQualityIndicatorItemView> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // A required lookup fails the bind when the view is missing or of another type, rather
            // than leaving the field null.
            target.valueView = finder.findRequiredViewAsType(source, R.id.tv_value, "field 'valueView'", TextView.class);
            target.titleView = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'titleView'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws, so each binding can be cleared
            // only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.valueView = null;
            target.titleView = null;
            this.target = null;
        }
    }
}
