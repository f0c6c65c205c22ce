/*
 * Binds HistoryTodayFullListActivity's loading view, its RecyclerView and its eight date-digit
 * TextViews, and nulls them again on unbind. The constructor looks up every view at once, and a
 * missing required view fails the bind. The activity depends on dateViews keeping id order from
 * tv_date_1 to tv_date_8, because it writes the digits of the date into those views by index.
 */
package com.ralrazo.UI.almanac;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.ralrazo.UI.R;
import com.peltaren.calendar.UI.almanac.view.LoadingRefreshView;

public class HistoryTodayFullListActivity$$ViewBinder<T extends HistoryTodayFullListActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<T>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends HistoryTodayFullListActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.loadingRefreshView = finder.findRequiredViewAsType(source, R.id.loadingRefreshView, "field 'loadingRefreshView'", LoadingRefreshView.class);
            target.recyclerView = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
            // Argument order becomes list order, so index 0 is tv_date_1 and index 7 is tv_date_8.
            // Each cast throws ClassCastException if one of these ids belongs to a view that is
            // not a TextView.
            target.dateViews = Utils.listOf(
                    (TextView) finder.findRequiredView(source, R.id.tv_date_1, "field 'dateViews'"),
                    (TextView) finder.findRequiredView(source, R.id.tv_date_2, "field 'dateViews'"),
                    (TextView) finder.findRequiredView(source, R.id.tv_date_3, "field 'dateViews'"),
                    (TextView) finder.findRequiredView(source, R.id.tv_date_4, "field 'dateViews'"),
                    (TextView) finder.findRequiredView(source, R.id.tv_date_5, "field 'dateViews'"),
                    (TextView) finder.findRequiredView(source, R.id.tv_date_6, "field 'dateViews'"),
                    (TextView) finder.findRequiredView(source, R.id.tv_date_7, "field 'dateViews'"),
                    (TextView) finder.findRequiredView(source, R.id.tv_date_8, "field 'dateViews'"));
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Clearing twice throws, because target is set to null after the first unbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.loadingRefreshView = null;
            target.recyclerView = null;
            target.dateViews = null;
            this.target = null;
        }
    }
}
