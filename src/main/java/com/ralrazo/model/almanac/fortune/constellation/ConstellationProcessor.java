/*
 * Turns a sign index into its shown name, its request target and its icon, keeps the followed
 * sign's index in SettingsStore, and turns a fortune level string into a label and a colour. The
 * name and target lookups share checkIndex, so an index Constellation rejects reads as sign 0
 * rather than throwing. setTargetIndex writes only an index Constellation accepts, and
 * getLevelText and getLevelColor parse the level in the same way.
 */
package com.ralrazo.model.almanac.fortune.constellation;

import android.util.Log;

import com.ralrazo.core.SettingsStore;
import com.ralrazo.model.Constellation.Constellation;

/**
 * The twelve signs in the order of Constellation (index 0 is 白羊, from 3.21), the sign the user
 * follows, and the level texts and colours of a fortune.
 */
public class ConstellationProcessor {

    /**
     * The settings key of the followed sign; getTargetIndex reads 0 (白羊座) until something has been
     * stored under it.
     */
    private static final String KEY_TARGET_INDEX = "KEY_CONSTELLATION_TARGET_INDEX";

    /** Names shown, and passed between screens. */
    public static final String[] CONSTELLATION_NAMES = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    /** What the fortune request sends as "target". */
    private static final String[] TARGET_NAMES = {"baiyang", "jinniu", "shuangzi", "juxie", "shizi", "chunv",
            "tiancheng", "tianxie", "sheshou", "mojie", "shuiping", "shuangyu"};

    private static final int COLOR_GOOD = 0xFFE0483E;
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_BAD = 0xFF3E7BE0;

    /**
     * For example, an index of -1 that Constellation rejects becomes 0, so both name arrays are
     * read only at an index Constellation accepts, or at 0.
     */
    private static int checkIndex(int index) {
        return Constellation.isValidIndex(index) ? index : 0;
    }

    public static String getConstellationName(int index) {
        return CONSTELLATION_NAMES[checkIndex(index)];
    }

    public static String getTargetName(int index) {
        return TARGET_NAMES[checkIndex(index)];
    }

    /**
     * Passes the index on unchecked, so an invalid index gets whatever Constellation.getIconRes
     * returns for it, not sign 0's icon.
     */
    public static int getIconRes(int index) {
        return Constellation.getIconRes(index);
    }

    public static int getTargetIndex() {
        return SettingsStore.getIntPref(KEY_TARGET_INDEX, 0);
    }

    /**
     * An invalid index is logged and dropped, which leaves the sign stored earlier in place.
     */
    public static void setTargetIndex(int index) {
        if (Constellation.isValidIndex(index)) {
            SettingsStore.putIntPref(KEY_TARGET_INDEX, index);
        } else {
            Log.e("QZS", "setConstellationTargetIndex error: " + index);
        }
    }

    /**
     * Same key as getTargetIndex and setTargetIndex, so both pairs of calls read and write one
     * stored value.
     */
    public static int getSelectedConstellation() {
        return getTargetIndex();
    }

    public static void saveSelectedConstellation(int index) {
        setTargetIndex(index);
    }

    /**
     * Trims before parsing, so " 4" gives 4. Null, blank or non-numeric input is caught and read
     * as 0.
     */
    private static int level(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 5 大吉, 4 小吉, 3 平稳, anything else 低迷. */
    public static String getLevelText(String value) {
        // A value that cannot be parsed becomes level 0 and so shows 低迷, as do 1 and 2.
        switch (level(value)) {
            case 5:
                return "大吉";
            case 4:
                return "小吉";
            case 3:
                return "平稳";
            default:
                return "低迷";
        }
    }

    /** Good above 3, neutral at 3, bad below. */
    public static int getLevelColor(String value) {
        // For example, "5" gives COLOR_GOOD, "3" gives COLOR_NORMAL, and "2" or "abc" (parsed as
        // 0) give COLOR_BAD.
        int l = level(value);
        return l == 3 ? COLOR_NORMAL : (l > 3 ? COLOR_GOOD : COLOR_BAD);
    }
}
