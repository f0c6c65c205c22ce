/*
 * Small helpers for rounding, closing cursors, generating ids and getting error text.
 */
package com.nd.todo.util;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.UUID;

public class CommonUtils {
    public static double roundToScale(double value, int scale) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored just
        // below that, rounds half-up to 2.67 at scale 2.
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static String newUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public static String getErrorMessage(Exception e) {
        String message = e.getMessage();
        // Falls back to toString when the exception has no message.
        if (message == null) {
            message = e.toString();
        }

        return message;
    }
}
