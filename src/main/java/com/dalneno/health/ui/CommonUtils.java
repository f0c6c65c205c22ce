/*
 * Declares an empty class with no fields or methods.
 */
package com.dalneno.health.ui;

public class CommonUtils {
}
