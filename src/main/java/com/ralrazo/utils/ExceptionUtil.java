/*
 * Declares an empty utility class with no fields or methods.
 */
package com.ralrazo.utils;

public class ExceptionUtil {
}
