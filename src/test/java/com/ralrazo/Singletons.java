package com.ralrazo;

import java.lang.reflect.Field;

/**
 * The app's stores are singletons that keep the application (and its databases and preferences)
 * of the test that made them; tests that meet them start them anew.
 */
public final class Singletons {

    private Singletons() {
    }

    /** Drops the static {@code instance} of each store, so its next getInstance builds a new one. */
    public static void forget(Class<?>... stores) throws Exception {
        for (Class<?> store : stores) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
