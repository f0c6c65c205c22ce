/*
 * Names four touch phases, each with an int code from 0 to 3 that valueOf() returns.
 */
package com.dranemex.sdk.ad.param;

public enum MKTouchType {
    DOWN(0),
    MOVE(1),
    UP(2),
    CLICK(3),
    ;
    private final int type;

    MKTouchType(int i) {
        type = i;
    }

    public int valueOf(){
        return type;
    }
}
