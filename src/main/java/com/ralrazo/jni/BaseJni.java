/*
 * Loads a native library on construction. A link failure is caught and logged, and isLoaded() then
 * reports false.
 */
package com.ralrazo.jni;

public class BaseJni {
    private boolean loaded = false;
    public BaseJni(String libName) {
        try {
            System.loadLibrary(libName);
            loaded = true;
        }catch (UnsatisfiedLinkError error){
            loaded = false;
            error.printStackTrace();
        }

    }

    public boolean isLoaded() {
        return loaded;
    }
}
