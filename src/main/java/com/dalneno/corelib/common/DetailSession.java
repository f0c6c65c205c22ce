package com.dalneno.corelib.common;

/** One visit of the video detail screen: its source and when it began; 0 when none is open. */
public class DetailSession {

    public static String source = "";
    public static long beginTime = 0;

    public static void begin(String from) {
        source = from;
        beginTime = System.currentTimeMillis();
    }

    public static void end() {
        source = "";
        beginTime = 0;
    }
}
