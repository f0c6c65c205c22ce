/*
 * Marker for presenters, letting them register as lifecycle observers.
 */
package com.peltaren.calendar.base;

import android.arch.lifecycle.LifecycleObserver;

public interface BasePresenter extends LifecycleObserver {

}
