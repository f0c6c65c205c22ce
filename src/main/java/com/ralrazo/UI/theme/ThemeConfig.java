/*
 * Describes a whole visual theme as a tree of plain objects that Gson fills from the theme JSON
 * files read by ProjectThemeManager. Each field name must equal its JSON key, since no field
 * carries a rename annotation. Keys missing from the file leave object fields null and boolean
 * fields false, so readers of nested sections such as almanacPage.calendarTable have to check for
 * null. The objectFromData helpers build one section from a JSON string on its own, without going
 * through the whole config.
 */
package com.ralrazo.UI.theme;

import android.content.Context;
import android.support.annotation.Keep;

import com.ralrazo.utils.ResourceUtil;
import com.peltaren.calendar.UI.theme.ExplainActivityTheme;
import com.peltaren.calendar.UI.theme.FlyStarTheme;
import com.peltaren.calendar.UI.theme.LuckyDayActivityTheme;
import com.peltaren.calendar.UI.theme.LunarHourDetailActivityTheme;
import com.peltaren.calendar.UI.theme.YijiActivityTheme;
import com.jalveDex.theme.BaseThemeConfig;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ThemeConfig extends BaseThemeConfig {

    /**
     * Read from the JSON file itself, so it can differ from the type stored by ProjectThemeManager
     * if a file's content does not match the file it was picked for.
     */
    private int themeType;


    private String themeName;

    private String tabBgColor;

    private String titleBgColor;

    /**
     * Private fields are still filled by Gson, which sets fields directly rather than calling the
     * setters.
     */
    private Refresh refresh;

    /**
     * Public with no accessor, unlike the other sections, so callers read and write it directly.
     */
    public AlmanacPage almanacPage;

    private WeatherPage weatherPage;

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }


    public String getTabBgColor() {
        return tabBgColor;
    }

    public void setTabBgColor(String tabBgColor) {
        this.tabBgColor = tabBgColor;
    }


    public String getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public Refresh getRefresh() {
        return refresh;
    }

    public void setRefresh(Refresh refresh) {
        this.refresh = refresh;
    }

    public WeatherPage getWeatherPage() {
        return weatherPage;
    }

    public void setWeatherPage(WeatherPage weatherPage) {
        this.weatherPage = weatherPage;
    }


    /**
     * Turns a resource name into a drawable id through ResourceUtil, so the config can name images
     * as strings instead of holding compiled ids.
     */
    public static int getDrawable(Context context, String name) {
        return ResourceUtil.getDrawableId(context, name);
    }

    /**
     * Groups the almanac screen's colours, images and sub-themes. Several fields use types from
     * another package; those types must also map cleanly from JSON, or parsing of the whole config
     * fails.
     */
    @Keep
    public static class AlmanacPage {
        public String cardBgImg;
        public String cardBgColor;
        public String cardBgStrokeColor;
        public String bgColor;
        public ExplainActivityTheme explainActivityTheme;
        public CalendarTable calendarTable;
        public HealthDailyCard healthDailyCard;
        public Constellation constellation;
        public Moon moon;
        public JiXiongCard jiXiongCard;
        public FlyStarTheme flyStar;
        public LuckyDayActivityTheme luckyDayActivityTheme;
        public LunarHourDetailActivityTheme lunarHourDetailActivityTheme;
        public YijiActivityTheme yijiActivityTheme;
        public GeneralAlmanacInfoCard generalAlmanacInfoCardConfig;
        public YiJiCard yiJiCardConfig;

        /**
         * Each section below is a separate JSON object in the file; if a section is left out, its
         * field is null rather than an empty object.
         */
        public PersonInfo personInfo;
        public TaskEventCard taskEventCard;
        public NoteEvent noteEvent;
        public FortuneCard fortuneCard;


        public DatePicker datePicker;
        public Title title;

        //通用色
        public String dividingLineColor;
        public String sectionDividingColor;
        public String textColor100;
        public String textColor56;
        public String normalTextColor;
        public String normalTextColor2;
        //分割线
        public String splitLineColor;
        public String textColor37;
        public String activityBackgroundColor;

        //第三层级空心背景色
        public String thirdBoxBackgroundColor;

        /**
         * Styles the note editing screen; every value is a string taken as written from the JSON.
         */
        @Keep
        public static class NoteEvent {
            public String bgColor;//背景色
            public String itemBg;

            public String hintTextColor;// 提示文字颜色
            public String countTextColor;// 日程数量文字颜色
            public String saveTextColor;// 保存按钮文字颜色
            public String deleteUnSelectTextColor;// 删除按钮（未选中）文字颜色
            public String iconAdd;// 新增日程 icon
            public String iconRight;// 新增或编辑页开关关闭icon
            public String iconDelete;

            public String lineColor;//分割线颜色
        }
        /**
         * Shares the key names itemBg, iconRight, bgColor and lineColor with NoteEvent, but each
         * section is read from its own JSON object.
         */
        @Keep
        public static class PersonInfo {
            public String itemBg;

            public String iconRight;// 新增或编辑页开关关闭icon

            public String bgColor;//背景色
            public String lineColor;//分割线颜色
        }

        @Keep
        public static class FortuneCard {
            public String emptyPic;//空白页图片
            public String fortuneBgColor;//背景色
            public String gridBgColor;// 星座运势 背景色
        }

        /**
         * Snake-case field names such as task_icon_add mean the JSON keys must be written in that
         * exact form.
         */
        @Keep
        public static class TaskEventCard {
            public String task_icon_edit_all;
            public String event_guide_bg;
            public String task_icon_phenology;
            public String task_icon_festival;
            public String task_icon_calendar;
            public String task_icon_user;
            public String task_icon_add;
        }


        /**
         * Splits picker colours from the title bar colours. The mask fields come as an upper and
         * lower pair and share pickerMaskLineColor.
         */
        @Keep
        public static class DatePicker {
            public String pickerBg;
            public String pickerTextColor;
            public String pickerMaskUp;
            public String pickerMaskDown;
            public String pickerMaskLineColor;

            public String titleBg;
            public String dateTextColor;
            public String cancelTextColor;
        }

        /**
         * backDrawableId is a string, not an int id; a name string like this can be resolved with
         * getDrawable.
         */
        @Keep
        public static class Title {
            public String titleRight;
            public String tabTextColor;
            public String tabTextColorSelected;
            public String titleLeft;
            public String lineColor;
            public String titleRightBg;
            public String backDrawableId;
        }


        /**
         * Holds a single field but is still its own JSON object, so the file needs a nested object
         * even for one value.
         */
        @Keep
        public static class YiJiCard {
            public String goodDaySearchBg;
        }


        @Keep
        public static class GeneralAlmanacInfoCard {
            public String commonAlmanacItemBgLine1;
            public String commonAlmanacItemBgLine2;
            public String commonAlmanacContentColor;
        }


        @Keep
        public static class JiXiongCard {
            public String jiXiongSelectBg;
        }

        @Keep
        public static class HealthDailyCard {
            public String bgStrokeColor;
            public String bgSolidColor;
        }

        /**
         * Covers day cells: separate colours for today, selected, weekend and normal days, plus
         * separate colours for the lunar line on festivals, solar terms and ordinary days.
         */
        @Keep
        public static class CalendarTable {
            public String cellBackgroundToday;
            public String cellFlagHoliday;
            public String cellBackgroundSelected;
            public String dayColorWeekend;
            public String dayColorNormal;
            public String cellFlagWork;
            public String dateColor;
            public String nongliColorJieRi;
            public String nongliColorNormal;
            public String nongliColorJieQi;
        }

        @Keep
        public static class Constellation {
            public String bg;
            public String contentBgColor;
        }

        @Keep
        public static class Moon {
            public String bg;
        }
    }

    /**
     * Private fields with accessors; Gson fills them directly, and the setters let code change a
     * loaded config later.
     */
    @Keep
    public static class Refresh {
        private String refreshIcon;
        private String refreshTextColor;

        public String getRefreshIcon() {
            return refreshIcon;
        }

        public void setRefreshIcon(String refreshIcon) {
            this.refreshIcon = refreshIcon;
        }

        public String getRefreshTextColor() {
            return refreshTextColor;
        }

        public void setRefreshTextColor(String refreshTextColor) {
            this.refreshTextColor = refreshTextColor;
        }
    }

    /**
     * Weather screen styles. listViewBgBlur is the only boolean here, so an absent key reads as
     * false rather than null.
     */
    @Keep
    public static class WeatherPage {

        private String cardLineColor;
        private String cardBgColor;
        private String listViewBgColor;
        private boolean listViewBgBlur;
        private String textNormalColor;
        private String textColor_2;
        private String textColor_3;

        private FifteenDayCard fifteenDayCard;
        private CountDownCard countDownCard;
        /**
         * The field has the same name as its nested type, so the JSON key must be spelled
         * "TwentyFourthWeatherCard" with a capital T.
         */
        private TwentyFourthWeatherCard TwentyFourthWeatherCard;

        /**
         * Parses str as a JSON object, takes the value under key, and parses that value with Gson.
         * For example, objectFromData("{\"w\":{\"cardBgColor\":\"#fff\"}}", "w") yields a
         * WeatherPage whose cardBgColor is "#fff".
         */
        public static WeatherPage objectFromData(String str, String key) {

            WeatherPage weatherPage = null;
            try {
                JSONObject jsonObject = new JSONObject(str);
                Gson gson = new Gson();
                weatherPage = gson.fromJson(jsonObject.getString(key), WeatherPage.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return weatherPage;
        }

        public boolean isListViewBgBlur() {
            return listViewBgBlur;
        }

        public void setListViewBgBlur(boolean listViewBgBlur) {
            this.listViewBgBlur = listViewBgBlur;
        }

        public String getListViewBgColor() {
            return listViewBgColor;
        }

        public void setListViewBgColor(String listViewBgColor) {
            this.listViewBgColor = listViewBgColor;
        }

        public String getCardBgColor() {
            return cardBgColor;
        }

        public void setCardBgColor(String cardBgColor) {
            this.cardBgColor = cardBgColor;
        }

        public String getCardLineColor() {
            return cardLineColor;
        }

        public void setCardLineColor(String cardLineColor) {
            this.cardLineColor = cardLineColor;
        }

        public String getTextNormalColor() {
            return textNormalColor;
        }

        public void setTextNormalColor(String textNormalColor) {
            this.textNormalColor = textNormalColor;
        }

        public String getTextColor_2() {
            return textColor_2;
        }

        public void setTextColor_2(String textColor) {
            this.textColor_2 = textColor;
        }

        public String getTextColor_3() {
            return textColor_3;
        }

        public void setTextColor_3(String textColor) {
            this.textColor_3 = textColor;
        }


        public FifteenDayCard getFifteenDayCard() {
            return fifteenDayCard;
        }

        public void setFifteenDayCard(FifteenDayCard fifteenDayCard) {
            this.fifteenDayCard = fifteenDayCard;
        }

        public CountDownCard getCountDownCard() {
            return countDownCard;
        }

        public void setCountDownCard(CountDownCard countDownCard) {
            this.countDownCard = countDownCard;
        }


        public TwentyFourthWeatherCard getTwentyFourthWeatherCard() {
            return TwentyFourthWeatherCard;
        }

        /**
         * In an expression the bare name refers to the field rather than the type, so this assigns
         * the field.
         */
        public void setTwentyFourthWeatherCard(TwentyFourthWeatherCard twentyFourthWeatherCard) {
            TwentyFourthWeatherCard = twentyFourthWeatherCard;
        }

        /**
         * Colours for the hourly card: a temperature curve with a separate colour for the part
         * before now, text for the current time, and normal and selected item colours.
         */
        @Keep
        public static class TwentyFourthWeatherCard {
            private String weatherIndexTextColor;
            private String weatherIndexTextBgColor;
            private String tempCurveColor;
            private String tempCurveBeforeColor;
            private String nowTextColor;
            private String intervalColor;
            private String itemNormalColor;
            private String itemSelectedColor;

            /**
             * Works like WeatherPage.objectFromData: a bad outer string or a missing key yields
             * null, while a Gson failure on the inner value is thrown.
             */
            public static TwentyFourthWeatherCard objectFromData(String str, String key) {

                TwentyFourthWeatherCard twentyFourthWeatherCard = null;
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Gson gson = new Gson();
                    twentyFourthWeatherCard = gson.fromJson(jsonObject.getString(key), TwentyFourthWeatherCard.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return twentyFourthWeatherCard;
            }

            public String getWeatherIndexTextColor() {
                return weatherIndexTextColor;
            }

            public void setWeatherIndexTextColor(String weatherIndexTextColor) {
                this.weatherIndexTextColor = weatherIndexTextColor;
            }

            public String getWeatherIndexTextBgColor() {
                return weatherIndexTextBgColor;
            }

            public void setWeatherIndexTextBgColor(String weatherIndexTextBgColor) {
                this.weatherIndexTextBgColor = weatherIndexTextBgColor;
            }

            public String getTempCurveColor() {
                return tempCurveColor;
            }

            public void setTempCurveColor(String tempCurveColor) {
                this.tempCurveColor = tempCurveColor;
            }

            public String getTempCurveBeforeColor() {
                return tempCurveBeforeColor;
            }

            public void setTempCurveBeforeColor(String tempCurveBeforeColor) {
                this.tempCurveBeforeColor = tempCurveBeforeColor;
            }

            public String getNowTextColor() {
                return nowTextColor;
            }

            public void setNowTextColor(String nowTextColor) {
                this.nowTextColor = nowTextColor;
            }

            public String getIntervalColor() {
                return intervalColor;
            }

            public void setIntervalColor(String intervalColor) {
                this.intervalColor = intervalColor;
            }

            public String getItemNormalColor() {
                return itemNormalColor;
            }

            public void setItemNormalColor(String itemNormalColor) {
                this.itemNormalColor = itemNormalColor;
            }

            public String getItemSelectedColor() {
                return itemSelectedColor;
            }

            public void setItemSelectedColor(String itemSelectedColor) {
                this.itemSelectedColor = itemSelectedColor;
            }
        }

        /**
         * Has only one field and no objectFromData helper, so it is filled only as part of a
         * WeatherPage.
         */
        @Keep
        public static class CountDownCard {
            private String iconAdd;

            public String getIconAdd() {
                return iconAdd;
            }

            public void setIconAdd(String iconAdd) {
                this.iconAdd = iconAdd;
            }
        }

        /**
         * Selected-day styling for the fifteen-day card; both fields are null when the section has
         * no such keys.
         */
        @Keep
        public static class FifteenDayCard {
            private String textColorSelected;
            private String selectedBgColor;

            /**
             * Same extraction pattern as the other helpers: the value under key is parsed on its
             * own, and JSON errors in the outer string return null.
             */
            public static FifteenDayCard objectFromData(String str, String key) {

                FifteenDayCard fifteenDayCard = null;
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    Gson gson = new Gson();
                    fifteenDayCard = gson.fromJson(jsonObject.getString(key), FifteenDayCard.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return fifteenDayCard;
            }

            public String getTextColorSelected() {
                return textColorSelected;
            }

            public void setTextColorSelected(String textColorSelected) {
                this.textColorSelected = textColorSelected;
            }

            public String getSelectedBgColor() {
                return selectedBgColor;
            }

            public void setSelectedBgColor(String selectedBgColor) {
                this.selectedBgColor = selectedBgColor;
            }
        }
    }
}
