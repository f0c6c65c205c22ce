package com.dranemex.sdk.base;

import android.content.Context;

/**
 * What a presenter sees of its view.
 */
public interface PresenterViewContract {

    Context getViewContext();

    void loadError(int code, String msg);
}
