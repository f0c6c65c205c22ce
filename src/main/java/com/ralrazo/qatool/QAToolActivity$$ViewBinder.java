/*
 * Wires each of the six buttons of the QA tool layout to its QAToolActivity handler when the
 * activity is bound. Each lookup uses findRequiredView, so binding fails at once if any id is
 * missing from the layout. The binder keeps every view it wires in a field, so that unbind can
 * later detach each listener and drop the references. unbind then clears target, which makes a
 * second unbind throw.
 */
package com.ralrazo.qatool;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralrazo.UI.R;

public class QAToolActivity$$ViewBinder<T extends QAToolActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QAToolActivity> implements Unbinder {
    protected T target;

    /**
     * These six fields exist only so that unbind can reach the same views and remove their
     * listeners. They are null after unbind.
     */
    private View changeLocationView;

    private View recoverLocationView;

    private View refreshLocationView;

    private View clearLocationView;

    private View clearVideoView;

    private View bdGpsOnlyView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The string names the bound method and appears in the failure message if
      // R.id.tv_change_location is missing.
      view = finder.findRequiredView(source, R.id.tv_change_location, "method 'onChangeLocation'");
      changeLocationView = view;
      // DebouncingOnClickListener drops clicks that arrive before the previous click has been
      // dispatched, so a double tap does not run a handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The handlers are package-private in QAToolActivity, so this binder must stay in the
          // same package.
          target.onChangeLocation();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_recover_location, "method 'onRecoverLocation'");
      recoverLocationView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onRecoverLocation();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_refresh_location, "method 'onRefreshLocation'");
      refreshLocationView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onRefreshLocation();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_clear_location, "method 'onClearLocation'");
      clearLocationView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClearLocation();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_clear_video, "method 'onClearVideo'");
      clearVideoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClearVideo();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_bd_gps_only, "method 'onSwitchBdGPS'");
      bdGpsOnlyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onSwitchBdGPS();
        }
      });
    }

    @Override
    public void unbind() {
      // Guards against a second unbind, since target is set to null only after all six views have
      // been released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Removing each listener releases the anonymous listener objects, which hold a reference to
      // the activity.
      changeLocationView.setOnClickListener(null);
      changeLocationView = null;
      recoverLocationView.setOnClickListener(null);
      recoverLocationView = null;
      refreshLocationView.setOnClickListener(null);
      refreshLocationView = null;
      clearLocationView.setOnClickListener(null);
      clearLocationView = null;
      clearVideoView.setOnClickListener(null);
      clearVideoView = null;
      bdGpsOnlyView.setOnClickListener(null);
      bdGpsOnlyView = null;

      // Cleared last, so the guard above trips on any later unbind call.
      target = null;
    }
  }
}
