/*
 * Maps zodiac sign indices 0 to 11 to string and icon resource ids, and maps a birth month and day
 * to a sign index. Index lookups fall back to entry 0 when the index is outside 0..11, so they
 * always return a resource id from the arrays. getSignIndex encodes the date as month*100+day and
 * compares it against fixed inclusive ranges. Its results always lie in 0..11, so they can be
 * passed straight to the resource getters.
 */
package com.ralrazo.model.Constellation;

import com.ralrazo.UI.R;

public class Constellation {


    private static final int[] cutoffDays = {20, 19, 21, 20, 21, 22, 23,
            23, 23, 24, 23, 22};

    /**
     * The three resource arrays run in parallel, each with 12 entries in the same index order,
     * which isValidIndex relies on.
     */
    private static final int[] nameResIds = {R.string.constellation_1, R.string.constellation_2,
            R.string.constellation_3, R.string.constellation_4, R.string.constellation_5, R.string.constellation_6,
            R.string.constellation_7, R.string.constellation_8, R.string.constellation_9, R.string.constellation_10, R.string.constellation_11,
            R.string.constellation_12,};

    private static final int[] iconResIds = {R.drawable.constellation_1, R.drawable.constellation_2,
            R.drawable.constellation_3, R.drawable.constellation_4, R.drawable.constellation_5, R.drawable.constellation_6,
            R.drawable.constellation_7, R.drawable.constellation_8, R.drawable.constellation_9, R.drawable.constellation_10, R.drawable.constellation_11,
            R.drawable.constellation_12,};

    private static final int[] bigIconResIds = {R.drawable.b_constellation_1, R.drawable.b_constellation_2,
            R.drawable.b_constellation_3, R.drawable.b_constellation_4, R.drawable.b_constellation_5, R.drawable.b_constellation_6,
            R.drawable.b_constellation_7, R.drawable.b_constellation_8, R.drawable.b_constellation_9, R.drawable.b_constellation_10, R.drawable.b_constellation_11,
            R.drawable.b_constellation_12,};


    public static boolean isValidIndex(int index) {
        return (index >= 0 && index <= 11);
    }

    /***
     * 获取小的星座图
     * @param index 星座索引
     * @return 图片资源id
     */
    public static int getIconRes(int index) {
        return (isValidIndex(index)) ? iconResIds[index] : iconResIds[0];
    }


    public static int getNameRes(int index) {
        return (isValidIndex(index)) ? nameResIds[index] : nameResIds[0];
    }

    /***
     * 获取大星座图
     * @param index 星座索引
     * @return 图片资源id
     */
    public static int getBigIconRes(int index) {
        return (isValidIndex(index)) ? bigIconResIds[index] : bigIconResIds[0];
    }


    /**
     * 获取出生日期所在星座的位置索引
     *
     * @param month 生日(7月3日，表示7)
     * @param day   生日
     * @return 返回出生日期所在星座的位置索引
     */
    public static int getSignIndex(int month, int day) {

        // Index 9 is the default for any date outside every range below. That covers 12/22 through
        // 1/19 and any input outside the encoded calendar.
        int signIndex = 9;
        // Example: July 3 gives 7*100+3 = 703, which falls in 622..722 and yields index 3.
        int md = month * 100 + day;

        // The ranges are contiguous from 120 to 1221, so every encoded value in that span matches
        // exactly one branch.
        if ((md >= 120) && (md <= 218)) {
            signIndex = 10;
        } else if ((md >= 219) && (md <= 320))
            signIndex = 11;
        else if ((md >= 321) && (md <= 419))
            signIndex = 0;
        else if ((md >= 420) && (md <= 520))
            signIndex = 1;
        else if ((md >= 521) && (md <= 621))
            signIndex = 2;
        else if ((md >= 622) && (md <= 722))
            signIndex = 3;
        else if ((md >= 723) && (md <= 822))
            signIndex = 4;
        else if ((md >= 823) && (md <= 922))
            signIndex = 5;
        else if ((md >= 923) && (md <= 1023))
            signIndex = 6;
        else if ((md >= 1024) && (md <= 1122))
            signIndex = 7;
        else if ((md >= 1123) && (md <= 1221))
            signIndex = 8;

        return signIndex;

    }


}
