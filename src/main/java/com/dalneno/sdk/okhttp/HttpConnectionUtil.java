/*
 * Declares an empty class with no fields or methods.
 */
package com.dalneno.sdk.okhttp;

public class HttpConnectionUtil {
}
