/*
 * Holds fixed almanac lookup data, plus empty nested holder classes. CoustomData carries the
 * tables: a stem-branch to nayin map and six rows of the twelve day gods, each row being the
 * previous one shifted right by two places. Alongside these sit twelve clash labels aligned with
 * the twelve zodiac animals, where entries i and i+6 share one pair label, and the almanac item
 * names with a parallel index array in which -1 marks 周数. It also holds the digit drawable ids.
 * The arrays are public static final, so their length is fixed but any caller can still reassign
 * their entries.
 */
package com.nd.calendar.common;

import com.dalneno.calendar.almanac.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 日历自定义的数据
 *
 */

public final class ComDataDef {
    /**
     * App and the other empty classes below declare no members and serve only as nested names.
     */
    public static final class App{
    }

    public static final class DbInfo{
    }

    public static final class MoreSoftInfo {
    }

    public static final class VISITOR {
    }

    public static final class ProgramState {
    }

    public static final class IntentReqCode {
    }

    public static final class LaunchParam {
    }

    public static final class ConfigsetData {
    }

    public static final class HttpURLData {

    }

    /**
     * 黄历相关的数据定义
     *
     */
    public static final class CoustomData {
        /**
         * The static block below fills this map once, when CoustomData is first loaded. It is a
         * plain mutable HashMap, so a key outside its sixty entries, or a null key, gives null
         * from get.
         */
        public static final Map<String, String> nayinMap = new HashMap<String, String>();

        //静态初始化
        static{
            // Keys run in sexagenary order from 甲子 to 癸亥, and each consecutive pair shares one
            // value: 甲子 and 乙丑 both give 海中金, so sixty keys map to thirty names.
            nayinMap.put("甲子", "海中金");
            nayinMap.put("乙丑", "海中金");
            nayinMap.put("丙寅", "炉中火");
            nayinMap.put("丁卯", "炉中火");
            nayinMap.put("戊辰", "大林木");
            nayinMap.put("己巳", "大林木");
            nayinMap.put("庚午", "路旁土");
            nayinMap.put("辛未", "路旁土");
            nayinMap.put("壬申", "剑锋金");
            nayinMap.put("癸酉", "剑锋金");
            nayinMap.put("甲戌", "山头火");
            nayinMap.put("乙亥", "山头火");
            nayinMap.put("丙子", "涧下水");
            nayinMap.put("丁丑", "涧下水");
            nayinMap.put("戊寅", "城头土");
            nayinMap.put("己卯", "城头土");
            nayinMap.put("庚辰", "白蜡金");
            nayinMap.put("辛巳", "白蜡金");
            nayinMap.put("壬午", "杨柳木");
            nayinMap.put("癸未", "杨柳木");
            nayinMap.put("甲申", "井泉水");
            nayinMap.put("乙酉", "井泉水");
            nayinMap.put("丙戌", "屋上土");
            nayinMap.put("丁亥", "屋上土");
            nayinMap.put("戊子", "霹雳火");
            nayinMap.put("己丑", "霹雳火");
            nayinMap.put("庚寅", "松柏木");
            nayinMap.put("辛卯", "松柏木");
            nayinMap.put("壬辰", "长流水");
            nayinMap.put("癸巳", "长流水");
            nayinMap.put("甲午", "砂石金");
            nayinMap.put("乙未", "砂石金");
            nayinMap.put("丙申", "山下火");
            nayinMap.put("丁酉", "山下火");
            nayinMap.put("戊戌", "平地木");
            nayinMap.put("己亥", "平地木");
            nayinMap.put("庚子", "壁上土");
            nayinMap.put("辛丑", "壁上土");
            nayinMap.put("壬寅", "金箔金");
            nayinMap.put("癸卯", "金箔金");
            nayinMap.put("甲辰", "覆灯火");
            nayinMap.put("乙巳", "覆灯火");
            nayinMap.put("丙午", "天河水");
            nayinMap.put("丁未", "天河水");
            nayinMap.put("戊申", "大驿土");
            nayinMap.put("己酉", "大驿土");
            nayinMap.put("庚戌", "钗钏金");
            nayinMap.put("辛亥", "钗钏金");
            nayinMap.put("壬子", "桑拓木");
            nayinMap.put("癸丑", "桑拓木");
            nayinMap.put("甲寅", "大溪水");
            nayinMap.put("乙卯", "大溪水");
            nayinMap.put("丙辰", "沙中土");
            nayinMap.put("丁巳", "沙中土");
            nayinMap.put("戊午", "天上火");
            nayinMap.put("己未", "天上火");
            nayinMap.put("庚申", "石榴木");
            nayinMap.put("辛酉", "石榴木");
            nayinMap.put("壬戌", "大海水");
            nayinMap.put("癸亥", "大海水");
        }

        /**
         * 十二神排列表
         */
        public static final String[][] twelveGodsTable=
                {{"金匮","天德","白虎","玉堂","天牢","玄武","司命","勾陈","青龙","明堂","天刑","朱雀"},
                        {"天刑","朱雀","金匮","天德","白虎","玉堂","天牢","玄武","司命","勾陈","青龙","明堂"},
                        {"青龙","明堂","天刑","朱雀","金匮","天德","白虎","玉堂","天牢","玄武","司命","勾陈"},
                        {"司命","勾陈","青龙","明堂","天刑","朱雀","金匮","天德","白虎","玉堂","天牢","玄武"},
                        {"天牢","玄武","司命","勾陈","青龙","明堂","天刑","朱雀","金匮","天德","白虎","玉堂"},
                        {"白虎","玉堂","天牢","玄武","司命","勾陈","青龙","明堂","天刑","朱雀","金匮","天德"}};
        /**
         * 相冲
         */
        public static final String[] clashDescriptions = {"冲鼠(子午相冲)",
                "冲牛(丑未相冲)",
                "冲虎(寅申相冲)",
                "冲兔(卯酉相冲)",
                "冲龙(辰戌相冲)",
                "冲蛇(巳亥相冲)",
                "冲马(子午相冲)",
                "冲羊(丑未相冲)",
                "冲猴(寅申相冲)",
                "冲鸡(卯酉相冲)",
                "冲狗(辰戌相冲)",
                "冲猪(巳亥相冲)",
        };

        /**
         * 十二生肖
         */
        public static final String[] zodiacAnimals = {"鼠",
                "牛",
                "虎",
                "兔",
                "龙",
                "蛇",
                "马",
                "羊",
                "猴",
                "鸡",
                "狗",
                "猪",};
        /**
         * 黄历各项名称
         */
        public static final String[] almanacTerms = {"宜", "忌", "冲", "生肖", "节气", "周数", "节日", "胎神占方",
                "彭祖百忌", "吉神宜趋", "凶神宜忌", "诸神方位", "时辰吉凶", "二十八宿", "建除十二神", "五行", "值神"};

        //与 almanacTerms 逐项对应的索引
        public static final int[] almanacIndexes = {0, 0, 4, 6, 7, -1, 9, 8, 5, 3, 2, 10, 13, 11, 12, 14, 15};

        /**
         * Holds drawable ids n0 through n9 in order, so a single digit d indexes its own image;
         * for example, digitImageIds[7] is R.drawable.n7. Indexes outside 0 to 9 throw
         * ArrayIndexOutOfBoundsException.
         */
        public static final Integer[] digitImageIds = new Integer[] {
                R.drawable.n0,
                R.drawable.n1,
                R.drawable.n2,
                R.drawable.n3,
                R.drawable.n4,
                R.drawable.n5,
                R.drawable.n6,
                R.drawable.n7,
                R.drawable.n8,
                R.drawable.n9
        };
    }

    /**
     * Neither field is final, so any caller can reassign apiCode and apiKey at runtime.
     */
    public static final class CalendarData {
        public static int apiCode = 8042;
        public static String apiKey = "YOUR_API_KEY";
    }

    public static final class LibsDefinition {

    }
}
