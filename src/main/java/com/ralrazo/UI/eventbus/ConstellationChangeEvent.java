/*
 * Event object carrying one integer index, fixed when it is constructed.
 */
package com.ralrazo.UI.eventbus;

public class ConstellationChangeEvent {
    private int constellationIndex;

    public ConstellationChangeEvent(int index) {
        constellationIndex = index;
    }

    public int getConstellationIndex() {
        return constellationIndex;
    }
}
