/*
 * Groups two empty nested holder classes for calendar data definitions.
 */
package com.nd.calendar.common;

/**
 * 日历Data定义
 */

public class ComData {
    public static final class HttpURLData {
    }

    public static final class ConfigsetData {
    }
}
