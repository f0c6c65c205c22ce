/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.ralrazo.scenelib.common;

public class TimeUtil {
}
