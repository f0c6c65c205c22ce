package com.dalneno.sdk;

/**
 * The domain under which the sdk's own services (apmweb.<domain> ...) stand.
 */
public class Domain {

    private static final String DOMAIN = "service.example";

    public static String getDomain() {
        return DOMAIN;
    }
}
