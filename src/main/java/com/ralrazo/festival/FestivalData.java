/*
 * Holds fixed festival name tables, built once when the class is initialized, as public static
 * fields with no methods. Each SparseArray maps a date key to one name, and festivalIdsByName maps
 * names to numeric ids. Most categories come as a pair of tables with the same keys, one with
 * short names and one with full names, so a caller looks up one key in whichever table fits its
 * display. Solar and lunar tables use the same key scheme, so a key's meaning depends on the table
 * it is looked up in, and the caller must pick the table that matches the calendar its date is in.
 */
package com.ralrazo.festival;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Festival tables read by the festival classes. Solar keys are month * 100 + day; lunar keys are
 * lunar month * 100 + day. Short names fit a calendar cell; full names are for lists.
 */
public class FestivalData {
    /** Main solar festivals by month * 100 + day, short names. */
    public static final SparseArray<String> gregorianHighFestivals = new SparseArray<String>() {
        {
            // The puts run in the anonymous subclass's instance initializer when the static field
            // is set. As an example, 1225 is 12 * 100 + 25, and every solar key falls between 101
            // and 1231.
            put(101, "元旦节");
            put(214, "情人节");
            put(308, "妇女节");
            put(312, "植树节");
            put(401, "愚人节");
            put(501, "劳动节");
            put(504, "青年节");
            put(601, "儿童节");
            put(701, "建党节");
            put(801, "建军节");
            put(910, "教师节");
            // Each key occurs once in this table; a second put on the same key in a SparseArray
            // would replace the earlier name rather than add another.
            put(1001, "国庆节");
            put(1224, "平安夜");
            put(1225, "圣诞节");
        }
    };

    /** Main solar festivals by month * 100 + day, full names. */
    public static final SparseArray<String> gregorianHighFestivalList = new SparseArray<String>() {
        {
            // These fourteen keys match gregorianHighFestivals key for key, so one key finds the
            // short name there and the full name here, e.g. 308 gives 妇女节 there and 国际妇女节 here.
            put(101, "元旦节");
            put(214, "情人节");
            put(308, "国际妇女节");
            put(312, "植树节");
            put(401, "愚人节");
            put(501, "国际劳动节");
            put(504, "五四青年节");
            put(601, "国际儿童节");
            put(701, "中国共产党建党纪念日");
            put(801, "中国人民解放军建军节");
            put(910, "教师节");
            put(1001, "国庆节");
            put(1224, "平安夜");
            put(1225, "圣诞节");
        }
    };

    /** Other solar festivals and observances, short names. */
    public static final SparseArray<String> gregorianFestivals = new SparseArray<String>() {
        {
            // These twenty-five keys match gregorianFestivalsFull key for key.
            put(202, "湿地日");
            put(315, "消费者日");
            put(321, "森林日");
            put(322, "水日");
            put(323, "气象日");
            put(407, "卫生日");
            put(422, "地球日");
            put(423, "读书日");
            put(512, "护士节");
            put(515, "家庭日");
            put(531, "无烟日");
            put(605, "环境日");
            put(626, "禁毒日");
            put(711, "人口日");
            put(903, "抗战胜利");
            put(916, "臭氧日");
            put(920, "爱牙日");
            put(927, "旅游日");
            put(1010, "辛亥革命");
            put(1016, "粮食日");
            // Key 1024 is also in netWorkFestivals under another name; the tables are separate, so
            // a caller that checks both gets two names for October 24.
            put(1024, "联合国日");
            put(1201, "艾滋病日");
            put(1203, "残疾人日");
            put(1210, "人权日");
            put(1213, "公祭日");
        }
    };

    /** Other solar festivals and observances, full names. */
    public static final SparseArray<String> gregorianFestivalsFull = new SparseArray<String>() {
        {
            // Where the short and full names are spelled the same, as at 1024, both tables give
            // the same string.
            put(202, "世界湿地日");
            put(315, "国际消费者权益日");
            put(321, "世界森林日");
            put(322, "世界水日");
            put(323, "世界气象日");
            put(407, "世界卫生日");
            put(422, "世界地球日");
            put(423, "世界读书日");
            put(512, "国际护士节");
            put(515, "国际家庭日");
            put(531, "世界无烟日");
            put(605, "世界环境日");
            put(626, "国际禁毒日");
            put(711, "世界人口日");
            put(903, "中国人民抗日战争胜利纪念日");
            put(916, "国际臭氧层保护日");
            put(920, "全国爱牙日");
            put(927, "世界旅游日");
            put(1010, "辛亥革命纪念日");
            put(1016, "世界粮食日");
            put(1024, "联合国日");
            put(1201, "世界艾滋病日");
            put(1203, "国际残疾人日");
            put(1210, "世界人权日");
            put(1213, "南京大屠杀死难者国家公祭日");
        }
    };

    /** Minor lunar festivals by lunar month * 100 + day (the main ones are in LunarHighFestival). */
    public static final SparseArray<String> lunarFestivals = new SparseArray<String>() {
        {
            // A lunar key counts lunar month and day, so 202 here is the 2nd day of the 2nd lunar
            // month, not 2 February as in the solar tables. The key holds no leap flag, so it
            // cannot tell a leap month from the ordinary month of that number.
            put(202, "龙抬头");
            put(303, "上巳节");
            put(606, "天贶节");
            put(624, "火把节");
            put(1001, "寒衣节");
            put(1015, "下元节");
        }
    };

    /** Minor lunar festivals, full names. */
    public static final SparseArray<String> lunarFestivalsFull = new SparseArray<String>() {
        {
            // Every entry equals the one in lunarFestivals, so the short and full lookups give the
            // same name.
            put(202, "龙抬头");
            put(303, "上巳节");
            put(606, "天贶节");
            put(624, "火把节");
            put(1001, "寒衣节");
            put(1015, "下元节");
        }
    };

    /** Main Buddhist days by lunar month * 100 + day, short names. */
    public static final SparseArray<String> buddhaPrimaryFestivals = new SparseArray<String>() {
        {
            // Lunar keys 215 and 715 also appear in taoismFestivals, so one lunar day can match
            // both a Buddhist and a Taoist name.
            put(101, "弥勒佛诞");
            put(208, "佛出家日");
            put(215, "佛涅槃日");
            put(219, "观音诞");
            put(408, "佛诞日");
            put(619, "观音成道");
            put(715, "盂兰盆节");
            put(919, "观音出家");
            put(1117, "弥陀佛诞");
            put(1208, "佛成道日");
        }
    };

    /** Other Buddhist days, short names. */
    public static final SparseArray<String> buddhaSecondaryFestivals = new SparseArray<String>() {
        {
            // None of these eleven keys is in buddhaPrimaryFestivals, so searching the two tables
            // in either order never finds two names for one key.
            put(106, "定光佛诞");
            put(221, "普贤诞");
            put(316, "准提诞");
            put(404, "文殊诞");
            put(513, "伽蓝诞");
            put(603, "韦驮诞");
            put(713, "势至诞");
            put(724, "龙树诞");
            put(822, "燃灯佛诞");
            put(1005, "达摩诞");
            put(1229, "华严诞");
        }
    };

    /** Every Buddhist day of the two tables above, full names. */
    public static final SparseArray<String> buddhaFestivalList = new SparseArray<String>() {
        {
            // Ten primary keys are put first and the eleven secondary keys from 106 after them.
            // SparseArray keeps its keys sorted whatever the put order, so iterating with keyAt
            // and valueAt runs in ascending key order, mixing the two groups.
            put(101, "弥勒菩萨圣诞");
            put(208, "释迦牟尼佛出家");
            put(215, "释迦牟尼佛涅槃");
            put(219, "观世音菩萨圣诞");
            put(408, "释迦牟尼佛圣诞");
            put(619, "观世音菩萨成道");
            put(715, "盂兰盆节");
            put(919, "观世音菩萨出家");
            put(1117, "阿弥陀佛圣诞");
            put(1208, "释迦牟尼佛成道");
            put(106, "定光佛圣诞");
            put(221, "普贤菩萨圣诞");
            put(316, "准提菩萨圣诞");
            put(404, "文殊菩萨圣诞");
            put(513, "伽蓝菩萨圣诞");
            put(603, "韦驮菩萨圣诞");
            put(713, "大势至菩萨圣诞");
            put(724, "龙树菩萨圣诞");
            put(822, "燃灯古佛圣诞");
            put(1005, "达摩祖师圣诞");
            put(1229, "华严菩萨圣诞");
        }
    };

    /** Taoist days by lunar month * 100 + day, short names. */
    public static final SparseArray<String> taoismFestivals = new SparseArray<String>() {
        {
            // Keys 303, 624 and 1015 are also in lunarFestivals, and 215 and 715 are also in
            // buddhaPrimaryFestivals, under other names.
            put(109, "玉皇诞");
            put(115, "天官诞");
            put(215, "老君诞");
            put(303, "真武诞");
            put(315, "财神诞");
            put(323, "妈祖诞");
            put(414, "吕祖诞");
            put(624, "关帝诞");
            put(715, "地官诞");
            put(909, "斗姆诞");
            put(1015, "水官诞");
        }
    };

    /** Taoist days, full names. */
    public static final SparseArray<String> taoismFestivalsFull = new SparseArray<String>() {
        {
            put(109, "玉皇大帝圣诞");
            put(115, "上元天官圣诞");
            put(215, "太上老君圣诞");
            put(303, "真武大帝圣诞");
            put(315, "赵公明元帅圣诞");
            put(323, "天后妈祖圣诞");
            put(414, "纯阳祖师圣诞");
            put(624, "关圣帝君圣诞");
            put(715, "中元地官圣诞");
            put(909, "斗姆元君圣诞");
            put(1015, "下元水官圣诞");
        }
    };

    /** Internet festivals by month * 100 + day, short names. */
    public static final SparseArray<String> netWorkFestivals = new SparseArray<String>() {
        {
            // These are solar keys, so 520 is May 20; the short name for that day is just the
            // digits.
            put(314, "白情节");
            put(520, "520");
            put(1024, "程序员节");
            put(1111, "光棍节");
            put(1212, "双十二");
        }
    };

    /** Internet festivals, full names. */
    public static final SparseArray<String> netWorkFestivalsFull = new SparseArray<String>() {
        {
            // At 1024 and 1111 the full name equals the short one.
            put(314, "白色情人节");
            put(520, "网络情人节");
            put(1024, "程序员节");
            put(1111, "光棍节");
            put(1212, "双十二购物节");
        }
    };
    /** An id for each festival name the festival classes give, from 1 (solar terms use 10000 on, see FestivalUtil). */
    public static final HashMap<String, Integer> festivalIdsByName = new HashMap<String, Integer>() {
        {
            // Ids run from 1 to 175 with no gap or repeat. Ids 1 to 13 name festivals that none of
            // the tables in this class lists. HashMap.get gives null for a name not listed here,
            // so unboxing the result into an int without a check throws a NullPointerException.
            put("春节", 1);
            put("元宵节", 2);
            put("端午节", 3);
            put("七夕节", 4);
            put("七夕情人节", 5);
            put("中元节", 6);
            put("中秋节", 7);
            put("重阳节", 8);
            put("腊八节", 9);
            put("小年", 10);
            put("除夕", 11);
            put("寒食节", 12);
            put("苗年", 13);
            // From here on, ids follow the order of the tables above: minor lunar 14 to 19, main
            // solar 20 to 39, other solar 40 to 88, Buddhist 89 to 129, Taoist 130 to 151 and
            // internet 152 to 159. The lunar names get one id each because their short and full
            // names are the same.
            put("龙抬头", 14);
            put("上巳节", 15);
            put("天贶节", 16);
            put("火把节", 17);
            put("寒衣节", 18);
            put("下元节", 19);
            // Where a short and a full name differ, each gets its own id, and the two ids are
            // consecutive (妇女节 22, 国际妇女节 23). A name spelled the same in both tables, such as 元旦节,
            // has only one id.
            put("元旦节", 20);
            put("情人节", 21);
            put("妇女节", 22);
            put("国际妇女节", 23);
            put("植树节", 24);
            put("愚人节", 25);
            put("劳动节", 26);
            put("国际劳动节", 27);
            put("青年节", 28);
            put("五四青年节", 29);
            put("儿童节", 30);
            put("国际儿童节", 31);
            put("建党节", 32);
            put("中国共产党建党纪念日", 33);
            put("建军节", 34);
            put("中国人民解放军建军节", 35);
            put("教师节", 36);
            put("国庆节", 37);
            put("平安夜", 38);
            put("圣诞节", 39);
            put("湿地日", 40);
            put("世界湿地日", 41);
            put("消费者日", 42);
            put("国际消费者权益日", 43);
            put("森林日", 44);
            put("世界森林日", 45);
            put("水日", 46);
            put("世界水日", 47);
            put("气象日", 48);
            put("世界气象日", 49);
            put("卫生日", 50);
            put("世界卫生日", 51);
            put("地球日", 52);
            put("世界地球日", 53);
            put("读书日", 54);
            put("世界读书日", 55);
            put("护士节", 56);
            put("国际护士节", 57);
            put("家庭日", 58);
            put("国际家庭日", 59);
            put("无烟日", 60);
            put("世界无烟日", 61);
            put("环境日", 62);
            put("世界环境日", 63);
            put("禁毒日", 64);
            put("国际禁毒日", 65);
            put("人口日", 66);
            put("世界人口日", 67);
            put("抗战胜利", 68);
            put("中国人民抗日战争胜利纪念日", 69);
            put("臭氧日", 70);
            put("国际臭氧层保护日", 71);
            put("爱牙日", 72);
            put("全国爱牙日", 73);
            put("旅游日", 74);
            put("世界旅游日", 75);
            put("辛亥革命", 76);
            put("辛亥革命纪念日", 77);
            put("粮食日", 78);
            put("世界粮食日", 79);
            // 联合国日 is the same in both solar tables, so it has one id and the numbering moves
            // straight on to 81.
            put("联合国日", 80);
            put("艾滋病日", 81);
            put("世界艾滋病日", 82);
            put("残疾人日", 83);
            put("国际残疾人日", 84);
            put("人权日", 85);
            put("世界人权日", 86);
            put("公祭日", 87);
            put("南京大屠杀死难者国家公祭日", 88);
            put("弥勒佛诞", 89);
            put("弥勒菩萨圣诞", 90);
            put("佛出家日", 91);
            put("释迦牟尼佛出家", 92);
            put("佛涅槃日", 93);
            put("释迦牟尼佛涅槃", 94);
            put("观音诞", 95);
            put("观世音菩萨圣诞", 96);
            put("佛诞日", 97);
            put("释迦牟尼佛圣诞", 98);
            put("观音成道", 99);
            put("观世音菩萨成道", 100);
            // 盂兰盆节 has the same short and full name, so it is the only Buddhist day with one id,
            // and the pairs resume at 102.
            put("盂兰盆节", 101);
            put("观音出家", 102);
            put("观世音菩萨出家", 103);
            put("弥陀佛诞", 104);
            put("阿弥陀佛圣诞", 105);
            put("佛成道日", 106);
            put("释迦牟尼佛成道", 107);
            put("定光佛诞", 108);
            put("定光佛圣诞", 109);
            put("普贤诞", 110);
            put("普贤菩萨圣诞", 111);
            put("准提诞", 112);
            put("准提菩萨圣诞", 113);
            put("文殊诞", 114);
            put("文殊菩萨圣诞", 115);
            put("伽蓝诞", 116);
            put("伽蓝菩萨圣诞", 117);
            put("韦驮诞", 118);
            put("韦驮菩萨圣诞", 119);
            put("势至诞", 120);
            put("大势至菩萨圣诞", 121);
            put("龙树诞", 122);
            put("龙树菩萨圣诞", 123);
            put("燃灯佛诞", 124);
            put("燃灯古佛圣诞", 125);
            put("达摩诞", 126);
            put("达摩祖师圣诞", 127);
            put("华严诞", 128);
            put("华严菩萨圣诞", 129);
            put("玉皇诞", 130);
            put("玉皇大帝圣诞", 131);
            put("天官诞", 132);
            put("上元天官圣诞", 133);
            put("老君诞", 134);
            put("太上老君圣诞", 135);
            put("真武诞", 136);
            put("真武大帝圣诞", 137);
            put("财神诞", 138);
            put("赵公明元帅圣诞", 139);
            put("妈祖诞", 140);
            put("天后妈祖圣诞", 141);
            put("吕祖诞", 142);
            put("纯阳祖师圣诞", 143);
            put("关帝诞", 144);
            put("关圣帝君圣诞", 145);
            put("地官诞", 146);
            put("中元地官圣诞", 147);
            put("斗姆诞", 148);
            put("斗姆元君圣诞", 149);
            put("水官诞", 150);
            put("下元水官圣诞", 151);
            put("白情节", 152);
            put("白色情人节", 153);
            put("520", 154);
            put("网络情人节", 155);
            // 程序员节 and 光棍节 are spelled the same in both internet tables, so they take one id each,
            // 156 and 157.
            put("程序员节", 156);
            put("光棍节", 157);
            put("双十二", 158);
            put("双十二购物节", 159);
            // Ids 160 to 175 name days that have no date key in any table of this class.
            put("母亲节", 160);
            put("国际母亲节", 161);
            put("父亲节", 162);
            put("感恩节", 163);
            put("元始天尊诞", 164);
            put("灵宝天尊诞", 165);
            put("观音斋", 166);
            put("四天王", 167);
            put("四天王巡行", 168);
            put("地藏斋", 169);
            put("地藏菩萨", 170);
            put("地藏王菩萨圣诞", 171);
            put("药师佛诞", 172);
            put("药师佛圣诞", 173);
            put("黑五", 174);
            put("黑色星期五", 175);
        }
    };
}
