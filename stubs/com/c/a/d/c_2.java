// Stand-in for the obfuscated image loader library's log switch (com.c.a.d.c_2): a() turns its logging off.
package com.c.a.d;

public class c_2 {
    private static volatile boolean loggingEnabled = true;

    public static void a() {
        loggingEnabled = false;
    }
}
