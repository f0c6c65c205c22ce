/*
 * Lists the ad kinds, each carrying a fixed string code returned by getValue. The codes are not
 * consecutive.
 */
package com.dranemex.sdk.ad.param;

public enum MKADType {
    SPRITE("1"),
    BUBBLE("3"),
    BANNER("4"),
    CAROUSEL("5"),
    INTERSTITIAL("7"),
    SPLASH_INTERSTITIAL("8"),
    REAL_TIME_SPLASH_INTERSTITIAL("9"),
    SPINE("12");

    private final String value;

    MKADType(String s) {
        value = s;
    }

    public String getValue() {
        return value;
    }
}
