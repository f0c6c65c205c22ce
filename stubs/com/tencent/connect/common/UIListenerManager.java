// Stand-in for the QQ connect SDK's UIListenerManager; QQ requests are answered at once here, so none is ever pending.
package com.tencent.connect.common;

public class UIListenerManager {
    private static final UIListenerManager INSTANCE = new UIListenerManager();

    /** The one manager. */
    public static UIListenerManager a() {
        return INSTANCE;
    }

    /** Drops the listener of the pending request with this code; there is none to drop. */
    public void a(int requestCode) {
    }
}
