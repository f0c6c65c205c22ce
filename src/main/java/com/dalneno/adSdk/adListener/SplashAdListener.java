/*
 * Splash ads get only the callbacks that every ad placement gets.
 */
package com.dalneno.adSdk.adListener;

public interface SplashAdListener extends AdListener {
}
