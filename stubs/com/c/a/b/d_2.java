// Stand-in for the obfuscated image loader library's loader entry (com.c.a.b.d_2; names as the app calls it): holds
// the configuration it was initialised with.
package com.c.a.b;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private volatile e_2 configuration;

    /** The one loader. */
    public static d_2 a() {
        return INSTANCE;
    }

    /** Whether it has been initialised. */
    public boolean b() {
        return configuration != null;
    }

    /** Initialises it; a second call keeps the first configuration. */
    public synchronized void a(e_2 config) {
        if (configuration == null) {
            configuration = config;
        }
    }
}
