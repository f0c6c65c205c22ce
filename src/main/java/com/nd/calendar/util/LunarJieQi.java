package com.nd.calendar.util;

/**
 * Names of the 24 solar terms in the order of the solar year, index 0 = 小寒 ... 23 = 冬至; the
 * same indexes as {@link LunarUtil#getJieQiDate}.
 */
public class LunarJieQi {
    static final String[] names = {
            "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"
    };

    /** The index of a term name, -1 for any other text (null included). */
    public static int getJieQiIndex(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfSolarTerm(String name) {
        return getJieQiIndex(name);
    }

    /** The name of term index 0-23. */
    public static String getJieQiName(int index) {
        return names[index];
    }
}
