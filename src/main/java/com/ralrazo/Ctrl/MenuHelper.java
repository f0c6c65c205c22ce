/*
 * Declares a public class with no fields or methods.
 */
package com.ralrazo.Ctrl;

public class MenuHelper {
}
