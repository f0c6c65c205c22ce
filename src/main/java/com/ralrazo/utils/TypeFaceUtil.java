/*
 * Maps each numeral character used in lunar day names to a red digit drawable, so a day name can
 * be drawn one glyph per character. '初' maps to 0 and '廿' to 20. A character missing from the map
 * makes get return null, so callers must handle that case. The map is filled once when the class
 * loads.
 */
package com.ralrazo.utils;

import com.ralrazo.UI.R;

import java.util.HashMap;

public class TypeFaceUtil {
    public static final HashMap<Character, Integer> digitDrawableMap = new HashMap<>();

    static {
        digitDrawableMap.put('初', R.drawable.nongli_day_0_red);
        digitDrawableMap.put('一', R.drawable.nongli_day_1_red);
        digitDrawableMap.put('二', R.drawable.nongli_day_2_red);
        digitDrawableMap.put('三', R.drawable.nongli_day_3_red);
        digitDrawableMap.put('四', R.drawable.nongli_day_4_red);
        digitDrawableMap.put('五', R.drawable.nongli_day_5_red);
        digitDrawableMap.put('六', R.drawable.nongli_day_6_red);
        digitDrawableMap.put('七', R.drawable.nongli_day_7_red);
        digitDrawableMap.put('八', R.drawable.nongli_day_8_red);
        digitDrawableMap.put('九', R.drawable.nongli_day_9_red);
        digitDrawableMap.put('十', R.drawable.nongli_day_10_red);
        digitDrawableMap.put('廿', R.drawable.nongli_day_20_red);
    }
}
