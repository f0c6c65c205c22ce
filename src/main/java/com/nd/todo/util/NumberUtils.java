/*
 * Parses amount text into a double, dropping thousands commas and rounding half-up to a given
 * scale.
 */
package com.nd.todo.util;

public class NumberUtils {
    public static double parseAmountScaled(String text, int scale) {
        double result = 0;

        // Empty text, a lone dot or a lone minus give 0. For example, 1,234.567 gives 1234.57 at
        // scale 2, while null text throws.
        if (!text.equals("") && !text.equals(".") && !text.equals("-")) {
            text = text.replace(",", "");
            result = Double.parseDouble(text);
            result = CommonUtils.roundToScale(result, scale);
        }

        return result;
    }

    public static double parseAmount(String text) {
        return parseAmountScaled(text, 2);
    }
}
