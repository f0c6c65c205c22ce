/*
 * Declares a final holder whose nested permission class defines no constants.
 */
package com.ralrazo.UI;

public final class Manifest {
    public static final class permission {
    }
}
