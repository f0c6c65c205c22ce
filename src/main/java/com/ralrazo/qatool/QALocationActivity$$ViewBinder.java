/*
 * Binds the R.id.list ListView into QALocationActivity.listView when the activity is bound, and
 * clears the field again on unbind.
 */
package com.ralrazo.qatool;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralrazo.UI.R;

public class QALocationActivity$$ViewBinder<T extends QALocationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QALocationActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails if the layout lacks R.id.list or that view is not a ListView,
      // so onCreate cannot go on with a null listView.
      target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
      // A second unbind is an error rather than a no-op, because target is nulled at the end of
      // the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.listView = null;

      target = null;
    }
  }
}
