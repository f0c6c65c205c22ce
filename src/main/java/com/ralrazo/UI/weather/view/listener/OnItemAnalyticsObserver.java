/*
 * Receives a section and row position together with an event id string.
 */
package com.ralrazo.UI.weather.view.listener;

public interface OnItemAnalyticsObserver {
    void onItemAnalytics(int section, int row, String eventId);
}
