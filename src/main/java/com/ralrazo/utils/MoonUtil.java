/*
 * Maps an index to a moon icon drawable id; an out-of-range index gets the first icon.
 */
package com.ralrazo.utils;

import com.dalneno.calendar.almanac.R;

public class MoonUtil {

    /**
     * Thirty entries, indexes 0–29, over 23 distinct icons. Some ids repeat, so neighboring
     * indexes such as 2 and 3 share icon_moon_2.
     */
    private static final int[] moonIconIds = new int[]{
            R.drawable.icon_moon_0,
            R.drawable.icon_moon_1,
            R.drawable.icon_moon_2,
            R.drawable.icon_moon_2,

            R.drawable.icon_moon_3,
            R.drawable.icon_moon_4,
            R.drawable.icon_moon_5,
            R.drawable.icon_moon_5,

            R.drawable.icon_moon_6,
            R.drawable.icon_moon_7,
            R.drawable.icon_moon_7,
            R.drawable.icon_moon_7,

            R.drawable.icon_moon_8,
            R.drawable.icon_moon_9,
            R.drawable.icon_moon_10,
            R.drawable.icon_moon_11,
            R.drawable.icon_moon_12,
            R.drawable.icon_moon_13,
            R.drawable.icon_moon_14,

            R.drawable.icon_moon_15,
            R.drawable.icon_moon_16,
            R.drawable.icon_moon_17,
            R.drawable.icon_moon_17,

            R.drawable.icon_moon_18,
            R.drawable.icon_moon_18,

            R.drawable.icon_moon_19,
            R.drawable.icon_moon_19,

            R.drawable.icon_moon_20,
            R.drawable.icon_moon_21,
            R.drawable.icon_moon_22,

    };

    public static int getMoonIcon(int index) {
        // Example: -1 and 30 both return icon_moon_0.
        if (index < 0 || index >= moonIconIds.length) {
            return moonIconIds[0];
        } else return moonIconIds[index];
    }
}
