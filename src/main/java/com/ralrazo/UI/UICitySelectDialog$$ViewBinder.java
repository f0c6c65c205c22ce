/*
 * Wires the city dialog's views. bind looks up each required view by id through the Finder, stores
 * it in the dialog's fields, and gives the back button and the search box debounced click
 * listeners that both call onViewClicked. The returned InnerUnbinder keeps those two clicked
 * views, so unbind can detach their listeners and null every bound field. unbind works only once,
 * because it sets target to null at the end and a second call throws.
 */
package com.ralrazo.UI;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class UICitySelectDialog$$ViewBinder<T extends UICitySelectDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All binding happens in the InnerUnbinder constructor, so the returned object already
        // holds the live bindings.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends UICitySelectDialog> implements Unbinder {
        protected T target;

        /**
         * These are kept apart from the target's fields because unbind nulls target.back and
         * target.searchEdit before it removes their listeners.
         */
        private View backView;
        private View searchEditView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView fails when the id is absent, and the description string names the
            // field and method in that error.
            view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
            target.back = finder.castView(view, R.id.back, "field 'back'");
            backView = view;
            // The same onViewClicked serves both clicked views and tells them apart by view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
            target.titleBar = finder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", FrameLayout.class);
            target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ExpandableListView.class);
            view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit' and method 'onViewClicked'");
            target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
            searchEditView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
            target.citySearchList = finder.findRequiredViewAsType(source, R.id.city_search_list, "field 'citySearchList'", ListView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // This guards against a second unbind, since the first call ends by clearing target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.back = null;
            target.titleBar = null;
            target.listView = null;
            target.searchEdit = null;
            target.citySearchList = null;

            // Listeners are removed through the saved views because the target's fields were
            // already nulled above.
            backView.setOnClickListener(null);
            backView = null;
            searchEditView.setOnClickListener(null);
            searchEditView = null;

            this.target = null;
        }
    }
}
