package com.ralrazo.CommData.flystar;

import com.ralrazo.CommData.DateInfo;

/**
 * The daily flying star (日家九星). From the first 甲子 day on or after 冬至 the day stars run
 * upward from 一白; from the first 甲子 day on or after 夏至 they run downward from 九紫. The day's
 * star sits in the centre palace and the others fly along the Lo Shu path in the same direction.
 */
public class FlyingStarsInfoProcess {
    private static final String[] STAR_NAMES = {"一白", "二黑", "三碧", "四绿", "五黄", "六白", "七赤", "八白", "九紫"};
    private static final String[] STAR_EXPLAINS = {
            "一白贪狼星，五行属水，吉星，主人缘与喜庆。",
            "二黑巨门星，五行属土，凶星，主疾病，宜静养。",
            "三碧禄存星，五行属木，凶星，主口舌是非。",
            "四绿文曲星，五行属木，吉星，主文昌学业。",
            "五黄廉贞星，五行属土，大凶之星，诸事宜慎。",
            "六白武曲星，五行属金，吉星，主权位与财运。",
            "七赤破军星，五行属金，凶星，主破耗与盗失。",
            "八白左辅星，五行属土，吉星，主财富与置业。",
            "九紫右弼星，五行属火，吉星，主喜事与名声。"
    };
    /** Lo Shu numbers of the grid cells, row by row with south on top: 巽 离 坤 / 震 中 兑 / 艮 坎 乾. */
    private static final int[] LO_SHU = {4, 9, 2, 3, 5, 7, 8, 1, 6};

    public static class FlyStarInfo {
        /** Name of the day's star, e.g. "一白". */
        public String title;
        /** What the day's star stands for. */
        public String explain;
        /** The star names of the nine grid cells, row by row, the centre at index 4. */
        public String[] flyingStatIndexInfo;
    }

    /**
     * @param start      the first 甲子 day of the current run
     * @param date       the day asked for
     * @param afterSummerSolstice true when the run began after 夏至 (stars run downward)
     */
    public static FlyStarInfo getFlyStarInfo(DateInfo start, DateInfo date, boolean afterSummerSolstice) {
        long days = Math.round((date.toDateByYMD().getTime() - start.toDateByYMD().getTime()) / 86400000.0);
        int step = (int) (((days % 9) + 9) % 9);
        int centre = afterSummerSolstice ? 8 - step : step; // 0-based star number
        FlyStarInfo info = new FlyStarInfo();
        info.title = STAR_NAMES[centre];
        info.explain = STAR_EXPLAINS[centre];
        info.flyingStatIndexInfo = new String[9];
        for (int i = 0; i < 9; i++) {
            int offset = LO_SHU[i] - 5;
            int star = afterSummerSolstice ? centre - offset : centre + offset;
            info.flyingStatIndexInfo[i] = STAR_NAMES[((star % 9) + 9) % 9];
        }
        return info;
    }
}
