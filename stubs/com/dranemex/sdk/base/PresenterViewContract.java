// Stand-in: a part of the sprite ad SDK (com.dranemex) that is not in the tree, written from its callers.
package com.dranemex.sdk.base;

import android.content.Context;

/**
 * What a presenter sees of its view.
 */
public interface PresenterViewContract {

    Context getViewContext();

    void loadError(int code, String msg);
}
