/*
 * Callback pair: a boolean state change and an argument-free refresh.
 */
package com.ralrazo.UI.weather.view.listener;

public interface HostCallBack {
    void onHostStateChanged(boolean bActivity);

    void onHostRefresh();
}
