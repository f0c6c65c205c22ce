/*
 * Implemented by the ad cards so a host can attach a show and hide listener.
 */
package com.jalveDex.card.normal.card;

public interface RemoteData {
    void setShowListener(RemoteCardShowListener l);
}
