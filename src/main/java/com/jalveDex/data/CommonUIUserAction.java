/*
 * Declares an empty class with no fields or methods.
 */
package com.jalveDex.data;

public class CommonUIUserAction {
}
