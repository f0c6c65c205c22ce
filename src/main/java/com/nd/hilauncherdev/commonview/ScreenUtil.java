/*
 * Holds one static float density, set to zero, with no methods.
 */
package com.nd.hilauncherdev.commonview;

public class ScreenUtil {
    private static float density = 0;
}
