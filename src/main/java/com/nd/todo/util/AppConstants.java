/*
 * Groups shared constants: numeric status codes, date patterns, a network type enum and a default
 * limit.
 */
package com.nd.todo.util;

public class AppConstants {
    public static final class StatusCodes {
        // Generic codes
        public static int stateNormal = 0;
        public static int stateNew = 1;
        public static int stateSynced = 2;
        public static int stateUnknown = -1;
        public static int stateError = -2;
    }

    public static final class DateFormats {
        public static String fullDateTimeFormat = "yyyy-MM-dd HH:mm:ss";
        public static String minuteDateTimeFormat = "yyyy-MM-dd HH:mm";
        public static String dateFormat = "yyyy-MM-dd";
        public static String yearFormat = "yyyy";
        public static String yearMonthFormat = "yyyy-MM";
        /**
         * In SimpleDateFormat terms, M gives 3 for March, with no leading zero.
         */
        public static String monthFormat = "M";
    }

    public static enum NetworkType {
        ntIntranet, ntExtranet
    };

    public static int defaultLimit = 500;
}
