/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrazo.weather;

public class GpsLocationProcessor {
}
