/*
 * Declares an empty class with no fields or methods.
 */
package com.sohu.newsclient.crash.report;

public class JavaStack {
}
