package com.ralrazo.CommData.moon;

/**
 * The moon phase of a lunar day: the moon is new on 初一 and full about 十五, and its elongation
 * from the sun grows by about 12 degrees a day.
 */
public class MoonInfoProcess {
    private static final String[] DAY_NAMES = {
            "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"
    };
    /** Phase of each lunar day 1-30, an index into the tables below. */
    private static final int[] DAY_PHASE = {
            0, 1, 1, 1, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 5, 5, 5, 5, 5, 6, 6, 7, 7, 7, 7, 7, 7, 7
    };
    private static final String[] PHASE_NAMES = {
            "新月", "蛾眉月", "上弦月", "盈凸月", "满月", "亏凸月", "下弦月", "残月"
    };
    private static final String[] PHASE_DESCRIPTIONS = {
            "月亮运行到太阳与地球之间，暗面朝向地球，夜空中看不到月亮。",
            "黄昏时西方天空可见一弯细月，亮面朝西，逐日变宽。",
            "月亮与太阳相距约九十度，上半夜可见西半边明亮的半月。",
            "亮面超过一半并逐日增大，日落后出现在东南方天空。",
            "地球位于太阳与月亮之间，月亮整夜可见，圆满明亮。",
            "满月之后亮面逐日缩小，月亮升起越来越晚。",
            "月亮与太阳相距约九十度，下半夜可见东半边明亮的半月。",
            "黎明前东方天空可见一弯细月，亮面朝东，逐日变窄。"
    };
    private static final String[] CHARACTER_TEXTS = {
            "新月出生的人富有开创精神，喜欢尝试新事物，行动直接而充满热情。",
            "蛾眉月出生的人坚定执着，不满足于现状，愿意为目标慢慢积累。",
            "上弦月出生的人果断务实，遇到困难时敢于面对并做出决定。",
            "盈凸月出生的人追求完美，善于分析和改进，做事认真细致。",
            "满月出生的人感情丰富，重视人际关系，乐于表达自己。",
            "亏凸月出生的人乐于分享，善于把经验和知识传递给他人。",
            "下弦月出生的人独立理性，敢于反思并调整自己的方向。",
            "残月出生的人沉静内敛，富有同情心和想象力，看重精神世界。"
    };

    /** The phase for a lunar day name such as "初八"; null for any other text. */
    public static MoonInfo getMoonInfo(String lunarDay) {
        for (int i = 0; i < DAY_NAMES.length; i++) {
            if (DAY_NAMES[i].equals(lunarDay)) {
                int phase = DAY_PHASE[i];
                MoonInfo info = new MoonInfo();
                info.setLunarDay(lunarDay);
                info.setMoonTypeIndex(i);
                info.setMoonType(PHASE_NAMES[phase]);
                info.setMoonTypeDescription(PHASE_DESCRIPTIONS[phase]);
                info.setAngleInfo("月亮与太阳的角距约" + (i * 12) + "°");
                info.setCharacterAnalysis(CHARACTER_TEXTS[phase]);
                return info;
            }
        }
        return null;
    }
}
