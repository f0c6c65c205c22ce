/*
 * Event object carrying one integer state value, fixed when it is constructed.
 */
package com.ralrazo.UI.eventbus;

public class HomeActivityLifeEvent {
    public int getLifeState() {
        return lifeState;
    }

    private int lifeState;

    public HomeActivityLifeEvent(int state) {
        lifeState = state;
    }
}
