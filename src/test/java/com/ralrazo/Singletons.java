package com.ralrazo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's stores are singletons that keep the application (and its databases and preferences)
 * of the test that made them; tests that meet them start them anew.
 */
public final class Singletons {

    private Singletons() {
    }

    /**
     * Drops each store's static singleton (its {@code instance}, or a static field of its own type),
     * so its next getInstance builds a new one.
     */
    public static void forget(Class<?>... stores) throws Exception {
        for (Class<?> store : stores) {
            boolean found = false;
            for (Field field : store.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        && (field.getName().equals("instance") || field.getType() == store)) {
                    field.setAccessible(true);
                    field.set(null, null);
                    found = true;
                }
            }
            if (!found) {
                throw new NoSuchFieldException(store.getName() + " keeps no singleton");
            }
        }
    }
}
