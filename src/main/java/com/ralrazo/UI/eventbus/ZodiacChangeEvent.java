/*
 * Event object carrying one integer index, fixed when it is constructed.
 */
package com.ralrazo.UI.eventbus;

public class ZodiacChangeEvent {
    private int zodiacIndex;

    public ZodiacChangeEvent(int index) {
        zodiacIndex = index;
    }

    public int getZodiacIndex() {
        return zodiacIndex;
    }
}
