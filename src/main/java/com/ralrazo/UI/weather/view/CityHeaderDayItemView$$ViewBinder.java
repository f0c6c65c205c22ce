/*
 * Binds CityHeaderDayItemView's week and day text fields by looking up the tv_week and tv_day
 * views in the source through ButterKnife's Finder. The returned unbinder keeps the target and
 * sets both fields back to null on unbind.
 */
package com.ralrazo.UI.weather.view;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralrazo.UI.R;

public class CityHeaderDayItemView$$ViewBinder<T extends CityHeaderDayItemView>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CityHeaderDayItemView>
            implements Unbinder {

        protected T target;

        /**
         * Binding happens at construction; findRequiredViewAsType fails if a view with that id is
         * missing or is not a TextView.
         */
        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.weekView = finder.findRequiredViewAsType(source,R.id.tv_week,"field 'weekView'",TextView.class);
            target.dayView = finder.findRequiredViewAsType(source,R.id.tv_day,"field 'dayView'",TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target is cleared after the first unbind, so a second call throws.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.weekView = null;
            target.dayView = null;

            this.target = null;
        }
    }
}
