package com.nd.calendar.util;

/**
 * Declares no members.
 */
public class BitmapUtil {
}
