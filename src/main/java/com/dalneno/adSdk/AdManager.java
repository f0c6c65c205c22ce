package com.dalneno.adSdk;

/** Process-wide ad SDK settings sent with each request. */
public class AdManager {
    public static String CHANNEL = "";
}
