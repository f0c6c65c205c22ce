package com.dalneno.content.util;

import java.text.DecimalFormat;

/**
 * Texts of the paid-content screens.
 */
public class TextFormatter {

    /** A price with at most two decimals and no trailing zeros: 9.90 gives "9.9", 10.0 gives "10". */
    public static String formatDecimal(double value) {
        return new DecimalFormat("0.##").format(value);
    }
}
